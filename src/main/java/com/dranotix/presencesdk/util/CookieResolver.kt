package com.dranotix.presencesdk.util

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.network.PresenceSdkHosts

class CookieResolver {
    /**
     * Sets the cookie cookieName to the host access token for the page, then opens it in the web screen. The cookie
     * carries the domain only when the page is on it (a host set through PresenceSdkHosts is not).
     */
    fun openWebWithCookie(context: Context, domain: String, url: String, cookieName: String) {
        val target = PresenceSdkHosts.web(url)
        val token = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        val onDomain = Uri.parse(target).host?.endsWith(domain.trimStart('.')) == true
        CookieManager.getInstance().setCookie(target, "$cookieName=$token" + if (onDomain) "; Domain=$domain" else "")
        TmxWebUriHelper.openWebUriWebView(context, url, null)
    }
}
