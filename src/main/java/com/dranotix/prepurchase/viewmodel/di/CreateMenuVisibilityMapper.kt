/*
 * Favourites are enabled when checkIfTmApp is true or the given preferences hold
 * EXTRA_FORCE_ENABLE_FAVORITES as true; null preferences or a missing key count as false.
 */
package com.dranotix.prepurchase.viewmodel.di

import android.content.Context
import android.content.SharedPreferences
import com.dranotix.discoveryapi.EXTRA_FORCE_ENABLE_FAVORITES
import com.dranotix.prepurchase.viewmodel.PrePurchaseSDK
import com.dranotix.prepurchase.viewmodel.mapper.MenuVisibilityMapper

internal fun createMenuVisibilityMapper(context: Context, tmDiscoveryPrefs: SharedPreferences?) = MenuVisibilityMapper(
    PrePurchaseSDK.checkIfTmApp(context) || tmDiscoveryPrefs?.getBoolean(EXTRA_FORCE_ENABLE_FAVORITES, false) == true
)
