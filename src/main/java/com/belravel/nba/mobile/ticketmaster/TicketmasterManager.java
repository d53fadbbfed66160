package com.belravel.nba.mobile.ticketmaster;

import android.content.Context;

/** Whether a Ticketmaster account is signed in, from the login state the Ticketmaster screen keeps. */
public class TicketmasterManager {
	private static Context context;

	public static void init(Context context) {
		// The application context, so this static does not keep an activity alive.
		TicketmasterManager.context = context.getApplicationContext();
	}

	public static boolean isAuthorized() {
		// A missing or empty LOGIN_STATE counts as signed out.
		return !context.getSharedPreferences("TICKETMASTERLOGINSTATE", Context.MODE_PRIVATE).getString("LOGIN_STATE", "").isEmpty();
	}
}
