/*
 * Gson-shaped model of a tickets response whose fields are public and mutable. The fetch pipeline
 * rewrites several of them after parsing: event name, description, host flag, entry gate, terms,
 * and transfer and posting states. EventTicket and its nested types are Serializable, while the
 * outer body is not.
 */
package com.dranotix.presencesdk.event_tickets;

import java.io.Serializable;
import java.util.List;

/** Tickets of one event, or of one order, as the tickets backend returns them. */
public class TmxEventTicketsResponseBody {
    /**
     * Null when the backend sends no tickets; readers use orEmpty.
     */
    public List<EventTicket> tickets;
    /** The backend's clock in epoch milliseconds, used to set the secure entry clock. */
    public long serverTime;

    public static class EventTicket implements Serializable {
        public String mTicketId, mEventId, discoEventId, mEventName, mEventCode, mRefOrderId, mTicketType, ticketDescription;
        public boolean isHostTicket, mStreamingEvent, mThirdPartyResale;
        public List<String> mTicketLines;
        public String mTerms, mHostBranding, vipColor, vipText, mEntryGate, mSectionLabel, mRowLabel, mSeatLabel, mSeatType,
                mThirdPartySeatFrom, mThirdPartySeatThru;
        public Delivery delivery;
        public String mDeliveryServiceType, mRenderStatus, mTransferStatus, mPostingStatus, mOrderId, mOrdersApi, mOrderStatus,
                mPurchaseDate, mOrderPurchaseDate, mPrintStatus, mPrintEligibility, mOrderSource;
        public List<TicketPrice> mTicketPriceBreakdown;
        /**
         * A primitive, so a missing price parses as 0.0, and AvailablePostingTransferMapper then
         * keeps that ticket out of the resale list.
         */
        public double ticketPrice;
    }

    public static class Delivery implements Serializable {
        public String mThirdPartyStatus, mType, deliveryDate, segmentType, descriptionLine1, descriptionLine2, descriptionLine3,
                displayMessage;
    }

    public static class TicketPrice implements Serializable {
        public String description, type, currency;
        public Double amount;
    }
}
