/*
 * Reads and writes the team configuration in the "presence_sdk_config" preferences file. save
 * writes every field in one edit. The getters read the fields back with fallbacks: null strings,
 * true for both flags, and an empty backend list.
 */
package com.dranotix.presencesdk.login

import android.content.Context
import android.content.SharedPreferences
import com.dranotix.presencesdk.login.TMLoginApi.BackendName

/** The team configuration PresenceSDK.setConfig got from the sign-in service. */
class ConfigManager private constructor(private val prefs: SharedPreferences) {
    fun getTeamConsumerKey(): String? = prefs.getString(CONSUMER_KEY, null)
    fun getTeamName(): String? = prefs.getString(TEAM_NAME, null)
    fun getLocale(): String? = prefs.getString(LOCALE, null)
    /**
     * The comparison is exact and case-sensitive, and it is false when no region was saved. isMx
     * works the same way.
     */
    fun isUk() = prefs.getString(REGION, null) == "UK"
    fun isMx() = prefs.getString(REGION, null) == "MX"
    /**
     * Quick login counts as on until save has stored false.
     */
    fun isQuickLogin() = prefs.getBoolean(QUICK_LOGIN, true)

    /** The team's backends in sign-in order; without auto login only the first one is signed in to. */
    fun getBackends(): List<BackendName> {
        // An unset value gives no backends, because empty pieces are filtered out. A name that is
        // not a BackendName makes valueOf throw. For example, "HOST,ARCHTICS" gives [HOST,
        // ARCHTICS], or just [HOST] when auto login is off.
        val all = prefs.getString(BACKENDS, "")!!.split(',').filter { it.isNotEmpty() }.map { BackendName.valueOf(it) }
        return if (prefs.getBoolean(AUTO_LOGIN, true)) all else all.take(1)
    }

    /**
     * A null backend list is stored as an empty string, which getBackends reads back as no
     * backends. apply updates memory at once and writes to disk in the background.
     */
    internal fun save(consumerKey: String, team: TMLoginApi.TeamConfig, quickLogin: Boolean, autoLogin: Boolean) =
        prefs.edit().putString(CONSUMER_KEY, consumerKey).putString(TEAM_NAME, team.teamName).putString(LOCALE, team.locale)
            .putString(REGION, team.region).putString(BACKENDS, team.backends.orEmpty().joinToString(","))
            .putBoolean(QUICK_LOGIN, quickLogin).putBoolean(AUTO_LOGIN, autoLogin).apply()

    companion object {
        private const val CONSUMER_KEY = "consumer_key"
        private const val TEAM_NAME = "team_name"
        private const val LOCALE = "locale"
        private const val REGION = "region"
        private const val BACKENDS = "backends"
        private const val QUICK_LOGIN = "quick_login"
        private const val AUTO_LOGIN = "auto_login"

        // Each call wraps the same preferences file, so separate instances see the same values.
        @JvmStatic
        fun getInstance(context: Context) =
            ConfigManager(context.getSharedPreferences("presence_sdk_config", Context.MODE_PRIVATE))
    }
}
