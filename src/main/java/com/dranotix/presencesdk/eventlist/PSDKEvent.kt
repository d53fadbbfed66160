package com.dranotix.presencesdk.eventlist

import com.dranotix.presencesdk.event_tickets.Order

/** An event as the event list shows it. */
data class PSDKEvent(
    val tapEventId: String?,
    val hostOrders: List<Order>?,
    val isSeriesChild: Boolean,
    val eventName: String?,
    val eventDate: String?,
    val venueName: String?,
    val venueAddress: String,
    val hostEventId: String?,
    val eventStatus: String?,
    val venueId: String?,
    val eventTypeName: String?,
    val changeStatus: String?,
    val eventCode: String?
)
