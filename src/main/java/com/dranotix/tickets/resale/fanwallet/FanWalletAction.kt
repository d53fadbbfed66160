/*
 * Gson model of one event record that maps hyphenated and dotted JSON keys onto Kotlin properties.
 */
package com.dranotix.tickets.resale.fanwallet

import com.google.gson.annotations.SerializedName

/**
 * Gson can build this without its constructor, so a key missing from the JSON leaves a String
 * property null.
 */
data class FanWalletAction(
    @SerializedName("data-event-action")
    val dataEventAction: String,
    @SerializedName("data-event-category")
    val dataEventCategory: String,
    @SerializedName("data-event-label")
    val dataEventLabel: String,
    @SerializedName("event")
    val event: String,
    @SerializedName("nonInteraction")
    val nonInteraction: Int,
    @SerializedName("gtm.uniqueEventId")
    val eventId: Int
)
