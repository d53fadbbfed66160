/*
 * Holds the login screen's Compose state and the access tokens gained from login. The screen calls
 * buildUrlForLogin to set the page url and showLoginWebView to hide the pre-screen. Once the web
 * view yields a code, the screen calls exchangeToken. The interactor's result then either stores
 * the token under its source and sets nextAction, or marks an error. Collaborators are passed into
 * each call rather than injected, so one instance serves any backend.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.AccessTokens
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsUiState
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder
import javax.inject.Inject
import kotlinx.coroutines.launch

internal class ModernAccountsLoginViewModel @Inject constructor() : ViewModel() {

    /**
     * Because this is backed by mutableStateOf, each assignment triggers recomposition. Every
     * update replaces the whole data class through copy, so readers always see a consistent
     * snapshot.
     */
    var uiState: ModernAccountsUiState by mutableStateOf(ModernAccountsUiState())
        private set

    var accessTokens: AccessTokens = AccessTokens()
        private set

    //Building the login page url for the web view
    internal fun buildUrlForLogin(
        urlBuilder: UrlBuilder,
        modernAccountsData: ModernAccountsData,
        language: String
    ) {
        val url = urlBuilder.buildUrl(modernAccountsData, language)
        uiState = uiState.copy(url = url)
    }

    internal fun exchangeToken(
        loginInteractor: LoginInteractor,
        code: String,
        redirectUri: String,
        language: String,
        quickLoginFromUser: Boolean,
        quickLoginDisabledFromConfiguration: Boolean
    ) {
        // The login runs in viewModelScope, so it is cancelled when the ViewModel is cleared. That
        // scope dispatches on the main thread, so the state writes below happen there unless the
        // interactor switches context.
        viewModelScope.launch {
            val loginResult = loginInteractor.login(
                code,
                redirectUri,
                quickLoginFromUser,
                quickLoginDisabledFromConfiguration,
                language
            )
            // A null authToken counts as failure. In that case only errorMessage changes, to an
            // empty non-null string, and nextAction stays as it was.
            loginResult.authToken?.let { authToken ->
                populateAccessTokens(
                    loginResult.source,
                    authToken
                )
                uiState = uiState.copy(
                    nextAction = loginResult.nextAction
                )
            } ?: run {
                uiState = uiState.copy(
                    errorMessage = ""
                )
            }
        }
    }

    /*
    * Poplulate accesstokens with the new objects depending on the backend source.
    * */
    private fun populateAccessTokens(source: AuthSource, authToken: AuthToken) {
        // Only ARCHTICS and HOST store a token, and a result from any other source leaves
        // accessTokens untouched. Each copy keeps the other backend's field, so logging into both
        // fills both fields.
        if (source == AuthSource.ARCHTICS) {
            accessTokens = accessTokens.copy(archticsAccessToken = authToken.accessToken)
        }
        if (source == AuthSource.HOST) {
            accessTokens = accessTokens.copy(hostAccessToken = authToken.accessToken)
        }
    }

    //Setting error message
    fun onError(error: String) {
        uiState = uiState.copy(
            errorMessage = error
        )
    }

    fun showLoginWebView() {
        uiState = uiState.copy(
            showPreScreen = false
        )
    }

    /**
     * Clearing nextAction hides the follow-up dialog while keeping the url and any error message.
     */
    fun dismissDialog() {
        uiState = uiState.copy(
            nextAction = null
        )
    }

    /**
     * create ignores modelClass and always returns a new ModernAccountsLoginViewModel.
     */
    class Factory @Inject constructor(): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ModernAccountsLoginViewModel() as T
        }
    }
}
