package com.dranotix.tickets.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import com.dranotix.presencesdk.web.TmxWebViewActivity
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager

class CookieResolver {
    /**
     * Sets the cookie ssoName to the host access token for the page (with the domain only when the page is on it, which a
     * page host set to a stand-in is not) and returns the intent of the web screen that opens it.
     */
    fun openWebWithCookie(context: Context, domain: String, baseURL: String, ssoName: String): Intent {
        val token = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        // A leading dot in the domain is ignored for the match; a URL with no host never matches.
        val onDomain = Uri.parse(baseURL).host?.endsWith(domain.trimStart('.')) == true
        // Without a Domain attribute the cookie goes only to the page's own host.
        CookieManager.getInstance().setCookie(baseURL, "$ssoName=$token" + if (onDomain) "; Domain=$domain" else "")
        return Intent(context, TmxWebViewActivity::class.java).putExtra(TmxWebViewActivity.EXTRA_URL, baseURL)
    }
}

/** Base64 without line breaks, as a URL parameter takes it. */
fun String.toBase64Encoded(): String = android.util.Base64.encodeToString(toByteArray(), android.util.Base64.NO_WRAP)
