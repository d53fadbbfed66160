package com.belravel.nba.mobile.accounts.events;

/** The user signed in to (or out of) the app's SSO. */
public class UserSSOEvent {
	/**
	 * signIn() posts it with true after a ticket is stored.
	 */
	public final boolean loggedIn;

	public UserSSOEvent(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
