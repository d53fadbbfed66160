package com.belravel.integrations.ticketmaster.analytics;

import static com.dranotix.presencesdk.eventanalytic.UserAnalyticsDelegate.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.RxBus;
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.*;

/**
 * Turns the Presence SDK's analytics broadcasts into the matching AnalyticsManager.registerTMPresence* call and event
 * on the "ANALYTICS_BUS" RxBus. Amounts arrive as numbers and are reported as text; an absent one counts as 0.
 */
public class TMPresenceAnalyticsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String eventId = data.getString(EVENT_ID);
        String buyerFees = String.valueOf(data.getFloat(RESALE_BUYER_FEES));
        String sellerFees = String.valueOf(data.getFloat(RESALE_SELLER_FEES));
        String payout = String.valueOf(data.getFloat(RESALE_SELLER_PAYOUT));
        String faceValue = data.getString(RESALE_ORIGINAL_FACE_VALUE);
        String postingId = data.getString(RESALE_POSTING_ID);
        RxBus bus = RxBus.getNamedInstance("ANALYTICS_BUS");
        switch (String.valueOf(intent.getAction())) {
            case ACTION_MYTICKETSCREENSHOWED:
                AnalyticsManager.registerTMPresenceTicketScreenShown();
                bus.post(new AnalyticsEventTMPresenceTicketScreenShown());
                break;
            case ACTION_MANAGETICKETSCREENSHOWED:
                AnalyticsManager.registerTMPresenceManageTicketScreenShown(eventId);
                bus.post(new AnalyticsEventTMPresenceManageTicketScreenShown(eventId));
                break;
            case ACTION_ADDPAYMENTINFOSCREENSHOWED:
                AnalyticsManager.registerTMPresenceAddPaymentInfoScreenShown(eventId);
                bus.post(new AnalyticsEventTMPresenceAddPaymentInfoScreenShown(eventId));
                break;
            case ACTION_MYTICKETBARCODESCREENSHOWED:
                AnalyticsManager.registerTMPresenceTicketBarcodeScreenShown(eventId);
                bus.post(new AnalyticsEventTMPresenceTicketBarcodeScreenShown(eventId));
                break;
            case ACTION_TICKETDETAILSSCREENSHOWED:
                AnalyticsManager.registerTMPresenceTicketDetailScreenShown(eventId);
                bus.post(new AnalyticsEventTMPresenceTicketDetailScreenShown(eventId));
                break;
            case ACTION_TRANSFERINITIATED:
                String count = String.valueOf(data.getInt(TRANSFER_TICKET_COUNT));
                String value = String.valueOf(data.getFloat(TRANSFER_TICKET_FACE_VALUE));
                AnalyticsManager.registerTMPresenceTransferInitatedScreenShown(eventId, count, value);
                bus.post(new AnalyticsEventTMPresenceTransferInitiatedScreenShown(eventId, count, value));
                break;
            case ACTION_TRANSFERACCEPTED:
                AnalyticsManager.registerTMPresenceTransferAcceptedScreenShown();
                bus.post(new AnalyticsEventTMPresenceTransferAcceptedScreenShown());
                break;
            case ACTION_TRANSFERCANCELLED:
                String transferId = data.getString(TRANSFER_ID);
                AnalyticsManager.registerTMPresenceTransferCancelledScreenShown(eventId, transferId);
                bus.post(new AnalyticsEventTMPresenceTransferCancelledScreenShown(eventId, transferId));
                break;
            case ACTION_RESALEINITIATED:
                AnalyticsManager.registerTMPresenceResaleInitiatedScreenShown(eventId, buyerFees, sellerFees, payout, faceValue);
                bus.post(new AnalyticsEventTMPresenceResaleInitiatedScreenShown(eventId, buyerFees, sellerFees, payout, faceValue));
                break;
            case ACTION_RESALECANCELLED:
                AnalyticsManager.registerTMPresenceResaleCancelledScreenShown(eventId, postingId);
                bus.post(new AnalyticsEventTMPresenceResaleCancelledScreenShown(eventId, postingId));
                break;
            case ACTION_RESALEEDITED:
                String price = String.valueOf(data.getFloat(RESALE_PRICE));
                AnalyticsManager.registerTMPresenceResaleUpdatedScreenShown(eventId, buyerFees, sellerFees, payout, faceValue, price, postingId);
                bus.post(new AnalyticsEventTMPresenceResaleUpdatedScreenShown(eventId, buyerFees, sellerFees, payout, faceValue, price, postingId));
                break;
            case ACTION_ADD_TO_WALLET_INITIATE:
                AnalyticsManager.registerTMPresenceAddToWalletInitiatedScreenShown(eventId);
                bus.post(new AnalyticsEventTMPresenceAddToWalletInitatedScreenShown(eventId));
                break;
        }
    }
}
