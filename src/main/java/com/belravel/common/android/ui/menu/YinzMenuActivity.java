package com.belravel.common.android.ui.menu;

import android.os.Bundle;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.config.BaseConfig;

/**
 * A screen of the app's main navigation. It builds its views in {@link #populateViews()} and
 * reports a page view with its analytics major/minor strings each time it shows.
 */
public class YinzMenuActivity extends YinzActivity {
	/**
	 * This is the intent extra key; senders must use this constant so that getOverrideLeagueString
	 * finds the value.
	 */
	public static final String EXTRA_OVERRIDE_LEAGUE = "YinzMenuActiivty override league param";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs inside the super.onCreate of subclasses, before the rest of their onCreate.
		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only screens with a major string report a page view, and they report one on every
		// resume, including a return from another screen.
		if (getAnalyticsMajorString() != null) {
			Object extra = getAnalyticsExtraDataObject();
			AnalyticsManager.registerAction(AnalyticsAction.ActionType.PAGE_VIEW.toString(), getAnalyticsMinorString(),
					getAnalyticsMajorString(), extra == null ? null : extra.toString());
		}
	}

	protected void populateViews() {
	}

	public String getAnalyticsMajorString() {
		return null;
	}

	public String getAnalyticsMinorString() {
		return null;
	}

	public Object getAnalyticsExtraDataObject() {
		return null;
	}

	/** The league this screen was opened for, or null for the app's own. */
	public String getOverrideLeagueString() {
		return getIntent().getStringExtra(EXTRA_OVERRIDE_LEAGUE);
	}

	public boolean inMarket() {
		return BaseConfig.inMarket;
	}

	public void registerTabChange(String tab) {
		// The tab goes in the minor slot and the screen's minor in the extra, following
		// registerAction's type, minor, major, extra order.
		AnalyticsManager.registerAction(AnalyticsAction.ActionType.TAB_CHANGE.toString(), tab, getAnalyticsMajorString(), getAnalyticsMinorString());
	}

	public BaseConfig.AppCustomizations getAppCustomizations() {
		return BaseConfig.getAppCustomizations();
	}
}
