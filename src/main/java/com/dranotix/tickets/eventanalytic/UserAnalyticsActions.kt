package com.dranotix.tickets.eventanalytic

/** The SDK's analytics actions (the presence SDK broadcasts the same ones, which the launcher listens for), and the keys of their data. */
object UserAnalyticsActions {
    /**
     * Changing the prefix breaks matching with the presence SDK's broadcasts.
     */
    private const val PREFIX = "com.dranotix.presencesdk.eventanalytic.action."

    enum class Action(val actionName: String) {
        ACTION_MYTICKETSCREENSHOWED(PREFIX + "MYTICKETSCREENSHOWED"),
        ACTION_MANAGETICKETSCREENSHOWED(PREFIX + "MANAGETICKETSCREENSHOWED"),
        ACTION_ADDPAYMENTINFOSCREENSHOWED(PREFIX + "ADDPAYMENTINFOSCREENSHOWED"),
        ACTION_MYTICKETBARCODESCREENSHOWED(PREFIX + "MYTICKETBARCODESCREENSHOWED"),
        ACTION_TICKETDETAILSSCREENSHOWED(PREFIX + "TICKETDETAILSSCREENSHOWED"),
        ACTION_TRANSFERINITIATED(PREFIX + "TRANSFERINITIATED"),
        ACTION_TRANSFERACCEPTED(PREFIX + "TRANSFERACCEPTED"),
        ACTION_TRANSFERCANCELLED(PREFIX + "TRANSFERCANCELLED"),
        ACTION_RESALEINITIATED(PREFIX + "RESALEINITIATED"),
        ACTION_RESALECANCELLED(PREFIX + "RESALECANCELLED"),
        /**
         * The broadcast name is RESALEEDITED, not RESALEUPDATED. Listeners compare names, so keep
         * it.
         */
        ACTION_RESALEUPDATED(PREFIX + "RESALEEDITED"),
        /**
         * Unlike the others, this name repeats ACTION_ after the prefix:
         * ...action.ACTION_ADD_TO_WALLET_INITIATE.
         */
        ACTION_ADD_TO_WALLET_INITIATE(PREFIX + "ACTION_ADD_TO_WALLET_INITIATE")
    }

    /** Strings, except the transfer ticket count (int) and the amounts (float) other than the original face value. */
    enum class ActionData(val actionDataName: String) {
        EVENT_ID("event_id"),
        RESALE_ORIGINAL_FACE_VALUE("resale_original_face_value"),
        RESALE_BUYER_FEES("resale_buyer_fees"),
        RESALE_SELLER_PAYOUT("resale_seller_payout"),
        RESALE_SELLER_FEES("resale_seller_fees"),
        UPDATE_RESALE_POSTING_ID("update_resale_posting_id"),
        UPDATE_RESALE_PRICE("update_resale_price"),
        CANCEL_RESALE_POSTING_ID("cancel_resale_posting_id"),
        CANCEL_TRANSFER_ID("cancel_transfer_id"),
        CANCEL_TRANSFER_ORDER_ID("cancel_transfer_order_id"),
        INITIATE_TRANSFER_TICKET_COUNT("initiate_transfer_ticket_count"),
        INITIATE_TRANSFER_TICKET_FACEVALUE("initiate_transfer_ticket_facevalue")
    }
}
