/*
 * Stores user detail strings by key in a private preferences file; apply updates memory at once
 * and writes to disk later.
 */
package com.dranotix.authenticationsdk.internal.userDetails.data

import android.content.Context

internal class UserDetailsLocalRepository(context: Context) {
    private val preferences = context.getSharedPreferences("dranotix_user_details", Context.MODE_PRIVATE)

    fun save(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
