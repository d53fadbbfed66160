/*
 * Builds the sign-in service's authorize URL from the account settings and a language. The two
 * subclasses differ only in the backend name, which becomes the host of the redirect URI.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import android.net.Uri
import com.dranotix.authenticationsdk.ModernAccountsData

internal interface UrlBuilder {
    fun buildUrl(modernAccountsData: ModernAccountsData, language: String): String

    /** The authorize page of the sign-in service; the redirect's host names the backend the code is for. */
    abstract class Authorize(private val serviceUrl: String, private val backend: String) : UrlBuilder {
        override fun buildUrl(modernAccountsData: ModernAccountsData, language: String): String = with(modernAccountsData) {
            listOf(
                "client_id" to clientId, "response_type" to "code", "scope" to scope, "redirect_uri" to "$redirectScheme://$backend",
                "visualPresets" to visualPresets, "integratorId" to integratorId, "placementId" to placementId,
                "intSiteToken" to siteToken, "lang" to language
            ).fold(Uri.parse(serviceUrl + "oauth/authorize").buildUpon()) { url, (key, value) ->
                value?.let { url.appendQueryParameter(key, it) } ?: url
            }.build().toString()
        }
    }

    class ArchticsModernAccountsUrlBuilder(serviceUrl: String) : Authorize(serviceUrl, "archtics")

    class HostModernAccountsUrlBuilder(serviceUrl: String) : Authorize(serviceUrl, "host")
}
