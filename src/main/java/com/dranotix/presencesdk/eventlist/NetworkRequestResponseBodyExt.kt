/*
 * Converts event and ticket network response models into the SDK's PSDKEvent and PSDKEventTicket
 * values, passing most fields straight through. A nullable venue object is flattened into separate
 * name and address fields. Several nullable ticket strings are replaced with empty strings.
 */
package com.dranotix.presencesdk.eventlist

import com.dranotix.presencesdk.event_tickets.PSDKEventTicket
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody

/**
 * Extension function to convert EventListResponseBody to PSDKEvent.
 */
internal fun TmxEventListResponseBody.TmEvent.convertToPSDKEvent(): PSDKEvent {
    // When venue is null, venueName stays null but venueAddress stays an empty string, so
    // PSDKEvent gets two different forms of absence.
    var venueName: String? = null
    var venueAddress = ""
    venue?.let {
        venueAddress = it.venueAddress
        venueName = it.venueName
    }
    // Arguments are positional, so their order must match the PSDKEvent constructor parameters
    // exactly.
    return PSDKEvent(tapEventId,
        mHostOrders,
        isSeriesChild,
        eventName,
        eventDate,
        venueName,
        venueAddress,
        mHostEventId,
        eventStatus,
        mVenue,
        mEventTypeName,
        mChangeStatus,
        mEventCode)
}

/**
 * Extension function to convert EventTicketsResponseBody to PSDKEventTicket.
 */
internal fun TmxEventTicketsResponseBody.EventTicket.convertToPSDKEventTicket(): PSDKEventTicket = PSDKEventTicket(mEventId,
    mEventName,
    mTicketId,
    mSeatLabel,
    mSectionLabel,
    mRowLabel,
    mOrderId,
    mOrderStatus,
    delivery,
    mTransferStatus,
    mPurchaseDate,
    mOrderPurchaseDate ?: "",
    mPrintStatus ?: "",
    mPrintEligibility ?: "",
    mOrderSource ?: "")
