package com.dranotix.tickets.login

import android.content.Context
import com.dranotix.presencesdk.login.TMLoginApi as PresenceLoginApi
import com.dranotix.presencesdk.login.TokenManager as PresenceTokenManager

/** The access tokens of the presence SDK's sign-in (the login the app's launcher runs). */
class TokenManager private constructor(private val tokens: PresenceTokenManager) {
    /** "" when signed out of that backend. */
    fun getAccessToken(backendName: TMLoginApi.BackendName): String =
        tokens.getAccessToken(PresenceLoginApi.BackendName.valueOf(backendName.name)).orEmpty()

    companion object {
        // Wraps the presence SDK's manager for context. valueOf throws if a backend name has no
        // match there.
        @JvmStatic
        fun getInstance(context: Context) = TokenManager(PresenceTokenManager.getInstance(context))
    }
}
