/*
 * Wraps the supported host-and-path entries that Gson reads from a supportedURLs field.
 */
package com.dranotix.prepurchase.data

import com.google.gson.annotations.SerializedName

data class ArraySupportedUrl(
    @SerializedName("supportedURLs")
    val supportedUrl: Array<SupportedUrl>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ArraySupportedUrl

        // Generated equals would compare the arrays by identity, so their contents are compared
        // instead.
        if (!supportedUrl.contentEquals(other.supportedUrl)) return false

        return true
    }

    override fun hashCode(): Int {
        return supportedUrl.contentHashCode()
    }
}
