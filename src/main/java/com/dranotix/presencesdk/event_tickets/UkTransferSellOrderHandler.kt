/*
 * Opens account web pages for transferring, selling or viewing an order for one event. Each public
 * method joins the host, a fixed path, the event id and the encoded order id, then adds a shared
 * query string. It passes the result to CookieResolver with a fixed cookie domain and cookie name.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import com.dranotix.presencesdk.util.CookieResolver
import com.dranotix.presencesdk.util.LocaleHelper

class UkTransferSellOrderHandler {
    private val cookieResolver = CookieResolver()
    /**
     * The host is read from a system property and falls back to the built-in default when that
     * property is unset.
     */
    private val host = System.getProperty("belravel.presence_uk_account_url", "https://www.ticketmaster.co.uk")

    /**
     * A null encodedOrderId is joined as the literal text "null", because Kotlin string
     * concatenation turns null into that word.
     */
    fun transfer(context: Context, eventId: String, encodedOrderId: String?) {
        val url = host + "/user/events/details/transfer/" +
                eventId + "/" +
                encodedOrderId +
                getMobileParameters(context)
        cookieResolver.openWebWithCookie(context, ".ticketmaster.co.uk", url, "SOTC")
    }

    /**
     * For eventId "E1" and order "O2" the URL becomes host +
     * "/user/events/sell/E1/O2?f_app=true&consent_categories=all…".
     */
    fun sell(context: Context, eventId: String, encodedOrderId: String?) {
        val url = host + "/user/events/sell/" +
                eventId + "/" +
                encodedOrderId +
                getMobileParameters(context)
        cookieResolver.openWebWithCookie(context, ".ticketmaster.co.uk", url, "SOTC")
    }

    fun order(context: Context, eventId: String, encodedOrderId: String?) {
        val url = host + "/user/events/upcoming/details/" +
                eventId + "/" +
                encodedOrderId +
                getMobileParameters(context)
        cookieResolver.openWebWithCookie(context, ".ticketmaster.co.uk", url, "SOTC")
    }

    /**
     * The string starts with "?", so it must be the first and only query on each path, and the
     * language value comes from LocaleHelper for the given context.
     */
    private fun getMobileParameters(context: Context): String {
        return "?f_app=true" +
                "&consent_categories=all" +
                "&consent_vendors=all" +
                "&client_platform=android" +
                "&language=${LocaleHelper.getLocaleForWeb(context)}"
    }
}
