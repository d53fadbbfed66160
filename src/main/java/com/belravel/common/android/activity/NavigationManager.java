package com.belravel.common.android.activity;

import android.app.Activity;
import android.content.Intent;

/** Screen-to-screen moves that are more than a plain start. */
public class NavigationManager {

	/** Starts the intent in place of the given screen, with a cross-fade. */
	public static void replaceTopActivity(Activity current, Intent intent) {
		current.startActivity(intent);
		current.finish();
		// This must follow startActivity and finish, since it sets the animation for the switch
		// those two calls just queued.
		current.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
