package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;

/** The user's Belravel SSO account: the access ticket kept after sign-in, and the sign-in landing page. */
public class BelravelAccountManager {
	private static final String PREFS = "belravel account";
	private static final String TICKET = "access ticket";
	/**
	 * Null until init(); every other method here reads it.
	 */
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isUserAuthenticated() {
		// Signed in means only that a ticket is stored.
		return getCachedAccessTicket() != null;
	}

	public static String getCachedAccessTicket() {
		return prefs.getString(TICKET, null);
	}

	/**
	 * The sign-in landing page for a feature that needs an account.
	 *
	 * @param next      opened after a successful sign-in; may be null
	 * @param skippable whether the page offers to go on without signing in
	 */
	public static Intent initLandingPage(Context context, String feature, YCUrl next, boolean skippable) {
		return new Intent(context, SignInLandingActivity.class)
				.putExtra(SignInLandingActivity.EXTRA_FEATURE, feature)
				.putExtra(SignInLandingActivity.EXTRA_NEXT, next)
				.putExtra(SignInLandingActivity.EXTRA_SKIPPABLE, skippable);
	}

	/** Asks the sign-in service for a ticket; on success keeps it and announces the sign-in. */
	static boolean signIn(String email, String password) {
		String ticket = SignInService.signIn(email, password);
		// A null ticket means the sign-in failed; nothing is stored or posted.
		if (ticket == null)
			return false;
		// apply() writes to disk in the background, but the in-memory preferences hold the ticket
		// at once, so isUserAuthenticated() is true right away.
		prefs.edit().putString(TICKET, ticket).apply();
		// Posted after the ticket is stored, so listeners that read it find it.
		RxBus.getInstance().post(new UserSSOEvent(true));
		return true;
	}
}
