/*
 * Turns an authorization code into a stored token for one backend. Exchange does the work for all
 * three: it asks the login repository for the token, saves it under the API key and source, and
 * reports the screen's next step. The subclasses only fix the source, the backend name and the
 * next step.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsLoginRepository

internal interface LoginInteractor {
    suspend fun login(
        code: String, redirectUri: String, quickLoginFromUser: Boolean, quickLoginDisabledFromConfiguration: Boolean, language: String
    ): LoginResult

    /**
     * nextAction is null when the exchange failed, so the screen takes no next step.
     */
    class LoginResult(val authToken: AuthToken?, val source: AuthSource, val nextAction: NextAction?)

    enum class NextAction { CloseScreen, ShowLinkAccounts }

    /** Exchanges the code for the source's token and stores it; after an Archtics login the host account is linked next. */
    abstract class Exchange(
        private val repository: ModernAccountsLoginRepository,
        private val authRepository: AuthRepository,
        private val data: ModernAccountsData,
        private val apiKey: String,
        private val source: AuthSource,
        private val backendType: String,
        private val nextAction: NextAction
    ) : LoginInteractor {
        override suspend fun login(
            code: String, redirectUri: String, quickLoginFromUser: Boolean, quickLoginDisabledFromConfiguration: Boolean, language: String
        ): LoginResult {
            // Quick login is requested only when the user chose it and the configuration does not
            // disable it: true with false gives true, and any other pair gives false.
            val quickLogin = quickLoginFromUser && !quickLoginDisabledFromConfiguration
            // A missing clientId is sent as an empty string.
            val token = repository.exchangeCode(data.clientId.orEmpty(), code, redirectUri, backendType, language, quickLogin)
            // Nothing is saved when the exchange fails or returns no token.
            token?.accessToken?.let { authRepository.saveAuthData(apiKey, source, AuthRepository.AuthType.ACCESS_TOKEN, it) }
            return LoginResult(token, source, nextAction.takeIf { token != null })
        }
    }

    class ArchitcsLoginInteractor(r: ModernAccountsLoginRepository, a: AuthRepository, d: ModernAccountsData, apiKey: String) :
        Exchange(r, a, d, apiKey, AuthSource.ARCHTICS, "ARCHTICS", NextAction.ShowLinkAccounts)

    class HostLoginInteractor(r: ModernAccountsLoginRepository, a: AuthRepository, d: ModernAccountsData, apiKey: String) :
        Exchange(r, a, d, apiKey, AuthSource.HOST, "HOST", NextAction.CloseScreen)

    /**
     * The backend type sent for MFX is "MICROFLEX", not the source name.
     */
    class MFXLoginInteractor(r: ModernAccountsLoginRepository, a: AuthRepository, d: ModernAccountsData, apiKey: String) :
        Exchange(r, a, d, apiKey, AuthSource.MFX, "MICROFLEX", NextAction.CloseScreen)
}
