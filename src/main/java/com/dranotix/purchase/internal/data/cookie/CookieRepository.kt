/*
 * Passes the MFA cookie save straight through to the local cookie store and adds no logic of its
 * own.
 */
package com.dranotix.purchase.internal.data.cookie

import com.dranotix.purchase.internal.data.cookie.datasource.CookieLocalDataSource

internal class CookieRepository(private val cookieLocalDataSource: CookieLocalDataSource) {
    fun saveMFACookie(domainList: List<String>, deviceVerificationToken: String) =
        cookieLocalDataSource.saveMFACookie(domainList, deviceVerificationToken)
}
