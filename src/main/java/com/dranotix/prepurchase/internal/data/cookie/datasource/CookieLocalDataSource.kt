/*
 * Suspending writes that store one token as cookies for a list of domains.
 */
package com.dranotix.prepurchase.internal.data.cookie.datasource

internal interface CookieLocalDataSource {
    suspend fun saveAccessTokenCookies(domainList: List<String>, accessToken: String)

    suspend fun saveMFACookies(domainList: List<String>, deviceVerificationToken: String)
}
