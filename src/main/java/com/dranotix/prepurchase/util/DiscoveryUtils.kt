/*
 * Holds process-wide state and helpers for discovery URLs. It recognizes home and event URLs,
 * decides which URIs are handled, and builds JavaScript call strings that carry member, location
 * and favorite data as JSON. homeUrl and domain are mutable fields shared by every caller.
 * createSupportedUrlMatcher registers paths under whatever domain holds at that moment, so domain
 * must be set first, and doesUrlContainHandledPath later reads both. encode turns coordinates into
 * a geohash through getBits, batch and toInt.
 */
package com.dranotix.prepurchase.util

import android.content.UriMatcher
import android.net.Uri
import android.util.Log

import androidx.collection.ArrayMap

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.prepurchase.data.Coordinates
import com.dranotix.prepurchase.data.FavoriteState
import com.dranotix.prepurchase.data.SupportedUrl

import java.net.URL

internal object DiscoveryUtils {

    private const val DEVICE_TYPE = "ANDROID"
    private const val DISCO_SUPPORTED_PATH = 1
    var isSwitchingCountry = false
    var TM_EXTRA_URL = "TM_EXTRA_URL"
    /**
     * With NO_MATCH as the root code, a URI that matches no registered path returns NO_MATCH
     * rather than DISCO_SUPPORTED_PATH.
     */
    var supportedUriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    var homeUrl = ""
    var defaultDiscoveryHomeUrl =
        "https://www.events.example/?f_appview=true&f_appview_version=1&lang=en-us"
    var domain = ""

    /**
     * Matches on exact string equality, so a trailing slash or reordered query parameters make a
     * home URL count as not home.
     */
    fun isLoadingHome(url: String): Boolean {
        Log.d(
            "Discovery Utils",
            "This is the discovery Home URL: $homeUrl and the url we want to match: $url This is our default URL: $defaultDiscoveryHomeUrl"
        )
        return url == homeUrl || url == defaultDiscoveryHomeUrl
    }

    /**
     * Compares only against homeUrl, so the default discovery URL counts as non-home unless
     * homeUrl holds that same string.
     */
    fun isLoadingNonHome(url: String): Boolean {
        return !url.equals(homeUrl)
    }

    fun isLoadingEvent(url: String): Boolean {
        return if (url.contains("/event/")) true else false
    }

    /**
     * If "/event/" is absent, the whole URL comes back unchanged. Anything after the id is kept,
     * so ".../event/AB12?x=1" gives "AB12?x=1".
     */
    fun getEventId(url: String): String {
        return url.substringAfter("/event/")
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayMap<String, String> type at runtime,
     * so Gson builds that map type from the JSON object.
     */
    fun getArrayMapFromJsString(json: String): ArrayMap<String, String> {
        val mapType = object : TypeToken<ArrayMap<String, String>>() {}.type
        return Gson().fromJson(json, mapType)
    }

    /**
     * Serializes the map from getMemberMap and places it in single quotes as the argument of
     * appviewDidSignIn. deviceType is always ANDROID.
     */
    fun getMemberJsFunctionString(
        email: String,
        firstName: String,
        lastName: String,
        memberId: String,
        hmacId: String,
        accessToken: String,
        deviceId: String,
        countryCode: String
    ): String {
        val memberInfo =
            getMemberMap(
                email,
                firstName,
                lastName,
                memberId,
                hmacId,
                accessToken,
                deviceId,
                countryCode
            )
        val json = Gson().toJson(memberInfo)
        return "appviewDidSignIn('$json')"
    }

    fun getMemberMap(
        email: String,
        firstName: String,
        lastName: String,
        memberId: String,
        hmacId: String,
        accessToken: String,
        deviceId: String,
        countryCode: String
    ): Map<String, String> {
        return mapOf(
            "email" to email,
            "firstName" to firstName,
            "lastName" to lastName,
            "memberID" to memberId,
            "hmacID" to hmacId,
            "accessToken" to accessToken,
            "deviceId" to deviceId,
            "deviceType" to DEVICE_TYPE,
            "countryCode" to countryCode
        )
    }

    /**
     * Produces key=value pairs, each ending in a semicolon, in the fixed order email, firstName,
     * lastName, memberID, hmacID, countryCode. accessToken and deviceId, which getMemberMap
     * includes, are left out.
     */
    fun getMemberValuesString(memberInfo: MemberInfo): String {
        val builder = StringBuilder()
        builder.append("email=")
        builder.append(memberInfo.email).append(";")
        builder.append("firstName=")
        builder.append(memberInfo.firstName).append(";")
        builder.append("lastName=")
        builder.append(memberInfo.lastName).append(";")
        builder.append("memberID=")
        builder.append(memberInfo.memberId).append(";")
        builder.append("hmacID=")
        builder.append(memberInfo.hmacId).append(";")
        builder.append("countryCode=")
        builder.append(memberInfo.countryCode).append(";")
        return builder.toString()
    }

    fun getLocationJsString(latitude: Double, longitude: Double): String {
        val locationInfo = getLocationMap(latitude, longitude)
        val json = Gson().toJson(locationInfo)
        return "appviewLocationDidChange('$json')"
    }

    fun getLocationDeniedJsString(errorString: String): String {
        return "appviewLocationDidChange('$errorString')"
    }

    fun getFavoriteJsString(favoriteState: FavoriteState): String {
        val json = Gson().toJson(favoriteState)
        return "appviewUserClickedFav('$json')"
    }

    fun getLocationMap(latitude: Double, longitude: Double): Map<String, Double> {
        return mapOf(
            "latitude" to latitude,
            "longitude" to longitude
        )
    }

    fun getLocationValuesString(coordinates: Coordinates): String {
        val builder = StringBuilder()
        builder.append("latitude=")
        builder.append(coordinates.latitude).append(";")
        builder.append("longitude=")
        builder.append(coordinates.longitude).append(";")
        return builder.toString()
    }

    /**
     * Accepts a URI if any of three checks passes, in this order: a path registered in
     * supportedUriMatcher, a last path segment containing distil_identify_cookie, or the path "/"
     * on exactly the host held in domain.
     */
    fun doesUrlContainHandledPath(uri: Uri): Boolean {
        if (supportedUriMatcher.match(uri) == DISCO_SUPPORTED_PATH) {
            return true
        }
        if (uri.lastPathSegment != null && uri.lastPathSegment?.contains("distil_identify_cookie") == true) {
            return true
        }
        return uri.path == "/" && uri.host == domain
    }

    /**
     * An empty array leaves the matcher untouched. Otherwise every path of every SupportedUrl is
     * added under the current domain, and entries accumulate across calls because nothing here
     * resets the matcher.
     */
    fun createSupportedUrlMatcher(supportedUrls: Array<SupportedUrl>) {
        if (supportedUrls.isEmpty()) return
        supportedUrls.forEach { it ->
            it.paths.forEach { it ->
                supportedUriMatcher.addURI(domain, it, DISCO_SUPPORTED_PATH)
            }
        }
    }

    fun doesSupportPath(destinationUrl: URL, supportedRegexPath: String): Boolean {
        return doesSupportPath(destinationUrl.path, supportedRegexPath)
    }

    /**
     * Regex.matches requires the whole path to match, so the pattern /event/.* accepts /event/1
     * but not /x/event/1. The marker check is a plain substring test that skips the pattern.
     */
    fun doesSupportPath(urlPath: String, supportedRegexPath: String): Boolean {
        val regex = Regex(supportedRegexPath)
        return regex.matches(urlPath) || urlPath.contains("distil_identify_cookie")
    }

    /**
     * Geohash: longitude and latitude bits alternate, starting with longitude, and every 5 bits
     * become one base-32 character. With precision 5 there are 25 bits: 13 of longitude and 12 of
     * latitude.
     */
    fun encode(latitude: Double, longitude: Double, precision: Int): String {
        val digitsDesc = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'j', 'k', 'm', 'n', 'p', 'q', 'r', 's',
            't', 'u', 'v', 'w', 'x', 'y', 'z'
        )
        // Latitude gets the floor of half the bits and longitude the ceiling, so together they
        // always total precision * 5. For example, precision 4 gives 10 and 10.
        val latitudeBits = getBits(latitude, -90.0, 90.0, precision * 5 / 2)
        val longitudeBits = getBits(longitude, -180.0, 180.0, (precision * 5 + 1) / 2)
        // Each longitude bit is paired with the latitude bit at the same index; with an odd
        // precision the last longitude bit has none.
        val bits = longitudeBits.mapIndexed { index, longitudeBit -> listOfNotNull(longitudeBit, latitudeBits.getOrNull(index)) }.flatten()
        // Since the total is a multiple of 5, every chunk is full. [1,0,0,0,0] reads as 16, which
        // indexes 'h'.
        val batch = bits.batch(5).map { chunk -> digitsDesc[chunk.toBooleanArray().toInt()] }
        return String(batch.toCharArray())
    }

    /**
     * Bisects the range once per bit: a value at or above the midpoint yields true and raises the
     * low end, and otherwise yields false and lowers the high end. Latitude 45 over -90..90 checks
     * 45>=0, 45>=45 and 45>=67.5, giving true, true, false.
     */
    private fun getBits(value: Double, low: Double, high: Double, bits: Int): BooleanArray {
        var myLow = low
        var myHigh = high
        return (0 until bits).map {
            val middle = (myLow + myHigh) / 2
            val v = value >= middle
            if (v) myLow = middle
            else myHigh = middle
            v
        }.toBooleanArray()
    }

    /**
     * groupBy keeps first-seen key order, so chunks follow the list. Twelve items in chunks of 5
     * give sizes 5, 5 and 2.
     */
    private fun <T> List<T>.batch(chunkSize: Int): List<List<T>> {
        return withIndex().groupBy { it.index / chunkSize }
            .map { it.value.map { it.value } }
    }

    /**
     * Shifts left and ORs in each bit, so the first element ends up as the most significant bit.
     */
    private fun BooleanArray.toInt(): Int {
        var x = 0
        indices.forEach { i ->
            x = x shl 1 or (if (this[i]) 1 else 0)
        }
        return x
    }
}
