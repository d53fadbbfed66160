package com.belravel.common.android.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.belravel.common.android.analytics.AnalyticsManager;

/** The base of the app's screens: a visible screen keeps the analytics session open. */
public class YinzActivity extends AppCompatActivity {

	@Override
	protected void onStart() {
		super.onStart();
		// This pairs with screenStopped in onStop, so the count of visible screens stays balanced
		// across screens.
		AnalyticsManager.screenStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsManager.screenStopped();
	}
}
