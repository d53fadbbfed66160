package com.dranotix.presencesdk.util

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager

class CookieResolver {
    /**
     * Sets the cookie cookieName to the host access token for the page, then opens it in the web screen. The cookie
     * carries the domain only when the page is on it (a page host set to a stand-in is not).
     */
    fun openWebWithCookie(context: Context, domain: String, url: String, cookieName: String) {
        val token = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        val onDomain = Uri.parse(url).host?.endsWith(domain.trimStart('.')) == true
        CookieManager.getInstance().setCookie(url, "$cookieName=$token" + if (onDomain) "; Domain=$domain" else "")
        TmxWebUriHelper.openWebUriWebView(context, url, null)
    }
}
