package com.belravel.common.android.bus.events;

/** The Ticketmaster sign-out asks for the app's SSO sign-out. */
public class TMSSOLogoutEvent {
}
