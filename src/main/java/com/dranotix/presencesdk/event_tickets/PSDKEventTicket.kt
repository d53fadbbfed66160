/*
 * PSDKEventTicket gathers event, seat, order, delivery, transfer and print fields for one ticket
 * into an immutable value. Only the purchase, print and order-source strings are non-null.
 */
package com.dranotix.presencesdk.event_tickets

data class PSDKEventTicket(
    val mEventId: String?,
    val mEventName: String?,
    val mTicketId: String?,
    val mSeatLabel: String?,
    val mSectionLabel: String?,
    val mRowLabel: String?,
    val mOrderId: String?,
    val mOrderStatus: String?,
    val delivery: TmxEventTicketsResponseBody.Delivery?,
    val mTransferStatus: String?,
    val mPurchaseDate: String,
    val mOrderPurchaseDate: String,
    val mPrintStatus: String,
    val mPrintEligibility: String,
    val mOrderSource: String
)
