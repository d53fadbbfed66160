package com.dranotix.authenticationsdk.internal.login.data

import android.content.Context
import com.dranotix.authenticationsdk.AuthSource

/** The token store: one per process and device, so every copy of a TMAuthentication reads the same tokens. */
internal class AuthRepository(context: Context) {
    enum class AuthType { ACCESS_TOKEN }

    private val preferences = context.getSharedPreferences("dranotix_authentication", Context.MODE_PRIVATE)

    /**
     * Keys are apiKey/source/type, as in "k1/HOST/ACCESS_TOKEN".
     */
    fun getAuthData(clientId: String, authSource: AuthSource, authType: AuthType): String? =
        preferences.getString("$clientId/$authSource/$authType", null)

    /** The token of [authSource] under whichever API key signed in. */
    fun getAuthData(authSource: AuthSource, authType: AuthType): String? =
        preferences.all.entries.firstOrNull { it.key.endsWith("/$authSource/$authType") }?.value as String?

    fun saveAuthData(clientId: String, authSource: AuthSource, authType: AuthType, value: String) =
        preferences.edit().putString("$clientId/$authSource/$authType", value).apply()

    /**
     * The trailing slash stops a clear for "k1" from also removing the tokens of "k10".
     */
    fun clear(clientId: String) =
        preferences.edit().apply { preferences.all.keys.filter { it.startsWith("$clientId/") }.forEach(::remove) }.apply()
}
