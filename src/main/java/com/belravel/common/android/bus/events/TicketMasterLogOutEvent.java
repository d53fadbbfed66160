package com.belravel.common.android.bus.events;

/** The member signed out of Ticketmaster. */
public class TicketMasterLogOutEvent {
}
