/*
 * Extension helpers for reading values out of URIs and URL strings, copying model objects with one
 * field replaced, formatting dates in GMT and reading Parcelables from a Bundle on any Android
 * version; each function stands alone and none shares state.
 */
package com.dranotix.discoveryapi.utils

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.models.MemberInfo
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun URI.findParameterValue(parameterName: String): String? {
    // Splits the raw query into key/value pairs and returns the value of the first matching key;
    // a URI without a query has none
    return rawQuery?.split("&")
        ?.map { keyAndValue -> keyAndValue.split("=").let { it.first() to it.drop(1).firstOrNull().orEmpty() } }
        ?.find { it.first == parameterName }?.second
}

/**
 * Returns the text after the first occurrence of path up to the next slash or the end, e.g.
 * "a/venue/123/x".getPathValue("venue/") gives "123"; null when path is absent.
 */
internal fun String.getPathValue(path: String): String? {
    val pathIndex = indexOf(path)
    if (pathIndex == -1) {
        return null
    }
    val nextSlashIndex = indexOf('/', pathIndex + path.length)
    return if (nextSlashIndex == -1) {
        substring(pathIndex + path.length)
    } else {
        substring(pathIndex + path.length, nextSlashIndex)
    }
}

internal fun MemberInfo.updateMemberInfo(token: String?): MemberInfo {
    // A null token becomes an empty string; every other field is carried over.
    return MemberInfo(email, firstName, lastName, memberId, hmacId, token.orEmpty(), deviceId, countryCode)
}

internal fun DiscoveryAttraction.updateEntity(name: String): DiscoveryAttraction {
    // Only discoveryID is kept alongside the new name.
    return DiscoveryAttraction(discoveryID = discoveryID, name = name)
}

fun Date.toGMT(): String {
    // Month names follow the device's default locale while the time is always shown in GMT.
    val formattedDate = SimpleDateFormat("dd MMM yyyy  HH:mm:ss", Locale.getDefault())
    formattedDate.timeZone = TimeZone.getTimeZone("GMT")
    return formattedDate.format(this) + " GMT"
}

inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = when {
    // Android 13 and later use the typed getter; older versions cast, giving null when the stored
    // value is another type.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelable<Parcelable>(key) as? T
}

internal fun String.extractIDFromParameterURL(): String {
    val queryParamIndex = this.trim().indexOf("?")
    return if (queryParamIndex == -1) {
        this
    }else {
        val urlUntilQueryParamIndex = this.trim().substring(0, queryParamIndex)
        urlUntilQueryParamIndex.replace(Regex(""), "")
    }
}

/**
 * Falls back to defaultValue only when the receiver is null.
 */
internal fun Long?.valueOrDefault(defaultValue: Long): Long = this ?: defaultValue
/**
 * True when "venue" appears anywhere in the string.
 */
internal fun String.isVenue(): Boolean = this?.contains("venue") == true
