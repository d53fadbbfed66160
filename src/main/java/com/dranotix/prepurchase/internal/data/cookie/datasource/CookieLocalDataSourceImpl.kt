/*
 * Writes a short-lived token cookie to every given WebView domain through the injected
 * CookieManager and suspends the caller until each write has reported back. Both save methods take
 * the same path: turn on cookie acceptance, call setCookie once per domain with a freshly built
 * cookie string, count the callbacks on a latch, then flush and resume. The two cookie strings
 * differ only in name and token. Each one expires an hour ahead, worked out on a clone of the
 * injected Calendar.
 */
package com.dranotix.prepurchase.internal.data.cookie.datasource

import android.webkit.CookieManager
import android.webkit.ValueCallback
import com.dranotix.discoveryapi.utils.toGMT
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class CookieLocalDataSourceImpl(
    internal val cookieManager: CookieManager,
    private val calendar: Calendar
) : CookieLocalDataSource {
    override suspend fun saveAccessTokenCookies(domainList: List<String>, accessToken: String) =
        suspendCoroutine<Unit> { continuation ->
            cookieManager.setAcceptCookie(true)
            // The latch starts at the number of domains, so three domains start it at 3. Each
            // setCookie callback lowers it by one, and only the callback that brings it to 0
            // flushes and resumes.
            val countDownLatch = CountDownLatch(domainList.count())
            domainList.forEach { domain ->
                cookieManager.setCookie(
                    domain, getSOTCCookie(accessToken),
                    ValueCallback<Boolean> {
                        // Resume once every domain has reported back
                        countDownLatch.countDown()
                        if (countDownLatch.count == 0L) {
                            // The flush runs before the resume, so the cookies are persisted by
                            // the time the suspended caller continues.
                            cookieManager.flush()
                            continuation.resume(Unit)
                        }
                    }
                )
            }
        }

    override suspend fun saveMFACookies(domainList: List<String>, deviceVerificationToken: String) =
        suspendCoroutine<Unit> { continuation ->
            cookieManager.setAcceptCookie(true)
            val countDownLatch = CountDownLatch(domainList.count())
            domainList.forEach { domain ->
                cookieManager.setCookie(
                    domain, getDvtCookie(deviceVerificationToken),
                    ValueCallback<Boolean> {
                        // Resume once every domain has reported back
                        countDownLatch.countDown()
                        if (countDownLatch.count == 0L) {
                            cookieManager.flush()
                            continuation.resume(Unit)
                        }
                    }
                )
            }
        }

    /**
     * Builds a new expiry per domain, an hour from the time of each write.
     */
    private fun getSOTCCookie(accessToken: String): String {
        return "SOTC=$accessToken;${getCookieExpiryTime()};path='/'; secure=1"
    }

    private fun getDvtCookie(dvtToken: String): String {
        return "ma.dvt=$dvtToken; ${getCookieExpiryTime()}; path='/'; secure=1"
    }

    /**
     * One hour from now, on a copy of the injected Calendar, which is left as it is.
     */
    private fun getCookieExpiryTime(): String {
        // The clone is set to the current time and moved forward one hour, so 10:15 becomes 11:15
        // before toGMT formats it.
        val expiry = calendar.clone() as Calendar
        expiry.timeInMillis = System.currentTimeMillis()
        expiry.add(Calendar.HOUR, 1)
        val dateTime = expiry.time
        return "expires=${dateTime.toGMT()}"
    }
}
