package com.dranotix.purchase.internal.util

import com.dranotix.analytics.google.GoogleAnalyticsTracker
import com.dranotix.discoveryapi.enums.MarketDomain
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The setting that points the ticket and checkout pages at another host (e.g. "http://127.0.0.1:8086/"). */
internal const val PURCHASE_BASE_URL_SETTING = "dranotix.purchase.baseUrl"

/** A value for one observer: read once through [contentIfNotHandled]. */
internal class Event<out T>(private val content: T) {
    private var handled = false

    val contentIfNotHandled: T?
        get() = if (handled) null else content.also { handled = true }
}

internal typealias TimeDuration = com.dranotix.prepurchase.util.TimeDuration

/** The sites that get the login cookies: the North American ones, and the page host of the setting when set. */
internal fun getNaDomainList(): List<String> =
    listOf(MarketDomain.NA, MarketDomain.CA).map { "https://" + it.domain } + listOfNotNull(System.getProperty(PURCHASE_BASE_URL_SETTING))

/**
 * Cookie strings for the whole site (path=/), with no domain or expiry.
 */
internal fun getHmacCookie(token: String) = "hmac=$token; path=/"

internal fun getSotcCookie(token: String) = "SOTC=$token; path=/"

internal val utilDI = module {
    factory { TimeDuration() }
    single { GoogleAnalyticsTracker(androidContext(), "UA-PURCHASE", analyticTrackSetup = {}) }
}
