/*
 * Stores a first-launch flag in the same preferences file that PrePurchaseDataStore uses; the flag
 * reads true until something sets it.
 */
package com.dranotix.prepurchase.util

import android.content.Context
import com.dranotix.discoveryapi.PRE_PURCHASE_PREFERENCES

internal object DiscoveryUserDefaults {
    private const val FIRST_DISCOVERY_LAUNCH_KEY = "IS_FIRST_DISCOVERY_LAUNCH"

    private fun preferences(context: Context) = context.getSharedPreferences(PRE_PURCHASE_PREFERENCES, Context.MODE_PRIVATE)

    fun getIsFirstDiscoveryLaunch(context: Context) = preferences(context).getBoolean(FIRST_DISCOVERY_LAUNCH_KEY, true)

    /**
     * apply writes asynchronously, so this returns before the value reaches disk.
     */
    fun setIsFirstDiscoveryLaunch(context: Context, isFirstLaunch: Boolean) =
        preferences(context).edit().putBoolean(FIRST_DISCOVERY_LAUNCH_KEY, isFirstLaunch).apply()
}
