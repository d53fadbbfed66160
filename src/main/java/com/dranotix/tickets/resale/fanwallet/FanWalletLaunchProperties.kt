/*
 * Bundles credentials, locale, eight feature flags and the funding-source and country filters into
 * one immutable value, with nested data classes for flags and filters, and turns the whole tree
 * into pretty-printed JSON.
 */
package com.dranotix.tickets.resale.fanwallet

import com.google.gson.GsonBuilder

data class FanWalletLaunchProperties(
    val apiKey: String,
    val authorization: String,
    val accessToken: String,
    val locale: String,
    val flags: FanWalletFlags,
    val filters: FanWalletFilters
)
{
    data class FanWalletFlags(
        val disableAddMode: Boolean,
        val hideHeader: Boolean,
        val disableStoredCardCvv: Boolean,
        val hideVerification: Boolean,
        val preselectClawbackCard: Boolean,
        val hideDeletion: Boolean,
        val enableAndHideClawback: Boolean,
        val enableAndHideSaveCard: Boolean
    )

    data class FanWalletFilters(
        val allowedFundingSources: List<String>,
        val supportedCountries: List<String>
    )

    fun toJsonString(): String {
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .create()
        /**
         * Gson reads the fields by reflection, so property names become the JSON keys, and
         * renaming a property changes the output.
         */
        return gson.toJson(this)
    }
}
