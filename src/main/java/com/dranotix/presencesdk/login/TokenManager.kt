/*
 * Stores one access token per BackendName in the "presence_sdk_tokens" preferences file, keyed by
 * the backend's name.
 */
package com.dranotix.presencesdk.login

import android.content.Context
import android.content.SharedPreferences
import com.dranotix.presencesdk.login.TMLoginApi.BackendName

/** The access tokens the sign-in service issued, one per backend, kept until sign-out. */
class TokenManager private constructor(private val prefs: SharedPreferences) {
    fun getAccessToken(backendName: BackendName): String? = prefs.getString(backendName.name, null)

    /**
     * True when at least one backend has a token, even if other backends have none.
     */
    fun isLoggedIn() = BackendName.values().any { getAccessToken(it) != null }

    /**
     * A null token removes that backend's entry.
     */
    internal fun save(backendName: BackendName, token: String?) = prefs.edit().putString(backendName.name, token).apply()

    companion object {
        @JvmStatic
        fun getInstance(context: Context) =
            TokenManager(context.getSharedPreferences("presence_sdk_tokens", Context.MODE_PRIVATE))
    }
}
