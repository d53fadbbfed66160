package com.dranotix.presencesdk.eventanalytic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** The SDK's analytics: local broadcasts with these actions, their data in these extras. */
object UserAnalyticsDelegate {
    private const val ACTION = "com.dranotix.presencesdk.eventanalytic.action."
    const val ACTION_MYTICKETSCREENSHOWED = ACTION + "MYTICKETSCREENSHOWED"
    const val ACTION_MANAGETICKETSCREENSHOWED = ACTION + "MANAGETICKETSCREENSHOWED"
    const val ACTION_ADDPAYMENTINFOSCREENSHOWED = ACTION + "ADDPAYMENTINFOSCREENSHOWED"
    const val ACTION_MYTICKETBARCODESCREENSHOWED = ACTION + "MYTICKETBARCODESCREENSHOWED"
    const val ACTION_TICKETDETAILSSCREENSHOWED = ACTION + "TICKETDETAILSSCREENSHOWED"
    const val ACTION_TRANSFERINITIATED = ACTION + "TRANSFERINITIATED"
    const val ACTION_TRANSFERACCEPTED = ACTION + "TRANSFERACCEPTED"
    const val ACTION_TRANSFERCANCELLED = ACTION + "TRANSFERCANCELLED"
    const val ACTION_RESALEINITIATED = ACTION + "RESALEINITIATED"
    const val ACTION_RESALECANCELLED = ACTION + "RESALECANCELLED"
    const val ACTION_RESALEEDITED = ACTION + "RESALEEDITED"
    const val ACTION_ADD_TO_WALLET_INITIATE = ACTION + "ACTION_ADD_TO_WALLET_INITIATE"

    /** Strings, except the ticket count (int) and the amounts (float) other than the original face value. */
    const val EVENT_ID = "event_id"
    const val TRANSFER_TICKET_COUNT = "initiate_transfer_ticket_count"
    const val TRANSFER_TICKET_FACE_VALUE = "initiate_transfer_ticket_face_value"
    const val TRANSFER_ID = "cancel_transfer_id"
    const val RESALE_BUYER_FEES = "resale_buyer_fees"
    const val RESALE_SELLER_FEES = "resale_seller_fees"
    const val RESALE_SELLER_PAYOUT = "resale_seller_payout"
    const val RESALE_ORIGINAL_FACE_VALUE = "resale_original_face_value"
    const val RESALE_PRICE = "update_resale_price"
    const val RESALE_POSTING_ID = "resale_posting_id"

    fun broadcast(context: Context, action: String, data: Bundle = Bundle()) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action).putExtras(data))
    }
}
