package com.dranotix.presencesdk.eventlist;

import com.dranotix.presencesdk.event_tickets.Order;

import java.util.List;

/** The signed-in user's events as the tickets backend returns them. */
public class TmxEventListResponseBody {
    /**
     * Null when the backend sends no list; loadEvents treats that as empty. Gson fills these
     * fields by name, so renaming one stops it from being read.
     */
    public List<TmEvent> events;

    public static class TmEvent {
        public Venue venue;
        /** eventDate is UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'". A host event has mHostEventId, an Archtics one only tapEventId. */
        public String tapEventId, mHostEventId, eventName, eventDate, eventStatus, mVenue, mEventTypeName, mChangeStatus, mEventCode;
        /**
         * Null when absent; toEventInfo passes an empty list instead.
         */
        public List<Order> mHostOrders;
        public boolean isSeriesChild;
    }

    public static class Venue {
        public String venueAddress, venueName;
    }
}
