package com.dranotix.presencesdk.util

import android.content.Context
import com.dranotix.tickets.util.CookieResolver as TicketsCookieResolver

class CookieResolver {
    /** Sets the cookie cookieName to the host access token for the page, as the tickets SDK does, then opens it in the web screen. */
    fun openWebWithCookie(context: Context, domain: String, url: String, cookieName: String) {
        // This runs before the web screen opens, so the cookie is in the store before the page is
        // requested.
        TicketsCookieResolver().openWebWithCookie(context, domain, url, cookieName)
        TmxWebUriHelper.openWebUriWebView(context, url, null)
    }
}
