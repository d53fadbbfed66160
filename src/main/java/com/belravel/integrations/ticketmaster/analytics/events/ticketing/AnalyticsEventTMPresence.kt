/*
 * Value classes only, one per screen or action, each carrying the ids and amounts the matching
 * call reports as text. The data classes compare and print by their fields, so two events with the
 * same values are equal; the two plain classes hold nothing and compare by identity.
 */
package com.belravel.integrations.ticketmaster.analytics.events.ticketing

// The Ticketmaster Presence analytics events posted on the "ANALYTICS_BUS" RxBus, one per
// AnalyticsManager.registerTMPresence* call and with the same values.

class AnalyticsEventTMPresenceTicketScreenShown

data class AnalyticsEventTMPresenceManageTicketScreenShown(val eventId: String?)

data class AnalyticsEventTMPresenceAddPaymentInfoScreenShown(val eventId: String?)

data class AnalyticsEventTMPresenceTicketBarcodeScreenShown(val eventId: String?)

data class AnalyticsEventTMPresenceTicketDetailScreenShown(val eventId: String?)

/**
 * The count and face value are non-null strings, while the event id may be null.
 */
data class AnalyticsEventTMPresenceTransferInitiatedScreenShown(val eventId: String?, val ticketCount: String, val faceValue: String)

class AnalyticsEventTMPresenceTransferAcceptedScreenShown

data class AnalyticsEventTMPresenceTransferCancelledScreenShown(val eventId: String?, val transferId: String?)

data class AnalyticsEventTMPresenceResaleInitiatedScreenShown(
    val eventId: String?, val buyerFees: String, val sellerFees: String, val sellerPayout: String, val originalFaceValue: String?
)

data class AnalyticsEventTMPresenceResaleCancelledScreenShown(val eventId: String?, val postingId: String?)

/**
 * Holds every field of the resale-initiated event plus the new price and the posting's id.
 */
data class AnalyticsEventTMPresenceResaleUpdatedScreenShown(
    val eventId: String?, val buyerFees: String, val sellerFees: String, val sellerPayout: String, val originalFaceValue: String?,
    val price: String, val postingId: String?
)

data class AnalyticsEventTMPresenceAddToWalletInitatedScreenShown(val eventId: String?)
