/*
 * Pairs one host with its path strings as read by Gson, comparing and hashing the path array by
 * content.
 */
package com.dranotix.prepurchase.data

import com.google.gson.annotations.SerializedName

data class SupportedUrl(
    @SerializedName("host")
    val host: String,
    @SerializedName("paths")
    val paths: Array<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SupportedUrl

        if (host != other.host) return false
        if (!paths.contentEquals(other.paths)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = host.hashCode()
        // Mixes the host and path-content hashes with factor 31, so instances that are equal by
        // equals also hash alike.
        result = 31 * result + paths.contentHashCode()
        return result
    }
}
