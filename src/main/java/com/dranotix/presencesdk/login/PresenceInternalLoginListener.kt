/*
 * Declares the callbacks a host receives about sign-in, token refresh, member updates and
 * sign-out, each tagged with the backend involved. In TMLoginApi.login, each backend gets
 * onLoginMethodUsed, onLoginSuccessful and onMemberUpdated in that order, followed by one
 * onLoginAllCompleted.
 */
package com.dranotix.presencesdk.login

import com.dranotix.presencesdk.login.TMLoginApi.BackendName
import com.dranotix.presencesdk.login.TMLoginApi.LoginMethod

/** What the SDK reports about sign-in and sign-out, through TmxLoginNotifier. */
interface PresenceInternalLoginListener {
    fun onLoginSuccessful(backendName: BackendName, accessToken: String)
    fun onLoginFailed(backendName: BackendName, errorMessage: String)
    fun onLoginCancelled(backendName: BackendName)
    fun onLoginWindowDidDisplay(backendName: BackendName)
    fun onLoginMethodUsed(backendName: BackendName, method: LoginMethod)
    fun onLoginForgotPasswordClicked(backendName: BackendName)
    fun onTokenRefreshed(backendName: BackendName, accessToken: String)
    fun onRefreshTokenFailed(backendName: BackendName)
    fun onCacheCleared()
    /**
     * memberInfo is null when the sign-in response had no member.
     */
    fun onMemberUpdated(backendName: BackendName, memberInfo: UserInfoManager.MemberInfo?)
    fun onLogoutAllSuccessful()
    fun onLogoutSuccessful(backendName: BackendName)
    fun onLogoutFailed(backendName: BackendName, errorMessage: String)
    fun onLoginAllCompleted()
}
