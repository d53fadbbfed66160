/*
 * Writes the device-verification cookie to each given domain in the WebView cookie store, set to
 * expire one hour after the call.
 */
package com.dranotix.purchase.internal.data.cookie.datasource

import android.webkit.CookieManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The WebView cookie store: the device-verification (MFA) cookie, valid for an hour. */
internal class CookieLocalDataSource(private val calendar: Calendar, private val cookieManager: CookieManager) {
    fun saveMFACookie(domainList: List<String>, deviceVerificationToken: String) {
        // The calendar is shared state, so it is reset to now on each call; otherwise the hour
        // would be added to an earlier value.
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.add(Calendar.HOUR, 1)
        val expires = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(calendar.time)
        domainList.forEach { cookieManager.setCookie(it, "ma.dvt=$deviceVerificationToken; expires=$expires; path=/") }
        // Persists the cookies just written to storage.
        cookieManager.flush()
    }
}
