/*
 * Stores each backend's member as Gson JSON in the "presence_sdk_members" preferences file, keyed
 * by backend name. The same file also holds the last email used for a full sign-in, under its own
 * key.
 */
package com.dranotix.presencesdk.login

import android.content.Context
import android.content.SharedPreferences
import com.dranotix.presencesdk.login.TMLoginApi.BackendName
import com.google.gson.Gson

/** The signed-in member per backend, and the last email signed in with (for quick login). */
class UserInfoManager private constructor(private val prefs: SharedPreferences) {
    data class MemberInfo(val memberId: String?, val firstName: String?, val lastName: String?, val email: String?)

    /**
     * Returns null when nothing is stored for that backend.
     */
    fun getMemberInfoFromStorage(backendName: BackendName): MemberInfo? =
        prefs.getString(backendName.name, null)?.let { Gson().fromJson(it, MemberInfo::class.java) }

    /**
     * A null member removes that backend's entry, which is what sign-out does.
     */
    internal fun save(backendName: BackendName, member: MemberInfo?) =
        prefs.edit().putString(backendName.name, member?.let { Gson().toJson(it) }).apply()

    /**
     * Written by TMLoginApi.login only after every backend succeeds, and read by the login screen
     * when quick login is on.
     */
    internal var lastEmail: String?
        get() = prefs.getString(LAST_EMAIL, null)
        set(value) = prefs.edit().putString(LAST_EMAIL, value).apply()

    companion object {
        private const val LAST_EMAIL = "last_email"

        @JvmStatic
        fun getInstance(context: Context) =
            UserInfoManager(context.getSharedPreferences("presence_sdk_members", Context.MODE_PRIVATE))
    }
}
