/*
 * Keeps two screen choices, whether the country dialog was dismissed and the browsing market, in a
 * private SharedPreferences file. The Context comes from the SDK's Koin on first use, so
 * setContext must have run before any read or write. Writes go through apply, so they return
 * before the value reaches disk.
 */
package com.dranotix.prepurchase.internal

import android.content.Context
import android.content.SharedPreferences
import com.dranotix.discoveryapi.BROWSING_MARKET_SELECTION_KEY
import com.dranotix.discoveryapi.COUNTRY_DIALOG_DISMISSED_KEY
import com.dranotix.discoveryapi.PRE_PURCHASE_PREFERENCES
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.prepurchase.PrePurchaseSdkComponent
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import org.koin.core.component.get

/** The screen's stored choices; each getter is a flow of the stored value that follows later changes. */
internal class PrePurchaseDataStore : PrePurchaseSdkComponent {
    private val preferences: SharedPreferences by lazy {
        get<Context>().getSharedPreferences(PRE_PURCHASE_PREFERENCES, Context.MODE_PRIVATE)
    }

    suspend fun setCountryDialogDismissed(dismissed: Boolean) =
        preferences.edit().putBoolean(COUNTRY_DIALOG_DISMISSED_KEY, dismissed).apply()

    suspend fun setBrowsingMarket(market: TMMarketDomain) =
        preferences.edit().putString(BROWSING_MARKET_SELECTION_KEY, market.name).apply()

    /**
     * Emits false until a dismissal is stored.
     */
    fun getHasCountryDialogDismissed(): Flow<Boolean> = flowOf { getBoolean(COUNTRY_DIALOG_DISMISSED_KEY, false) }

    /**
     * Emits nothing until a market is stored, then the stored enum name, such as UK.
     */
    fun getCurrentBrowsingMarket(): Flow<String> =
        flowOf { getString(BROWSING_MARKET_SELECTION_KEY, null) }.filterNotNull()

    private fun <T> flowOf(read: SharedPreferences.() -> T): Flow<T> = callbackFlow {
        // The listener fires for a change to any key in the file, so each flow re-reads its own
        // key, and distinctUntilChanged drops values that did not change.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, _ -> trySend(prefs.read()) }
        // The current value goes out first, so a collector gets it without waiting for a change.
        send(preferences.read())
        preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()
}

internal data class LocationMarketModel(val latitude: String, val longitude: String, val marketDomain: String)
