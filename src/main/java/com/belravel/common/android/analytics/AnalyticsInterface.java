package com.belravel.common.android.analytics;

/** Tracks a named event of a screen. */
public interface AnalyticsInterface {
	/**
	 * LoadingActivity defaults this to AnalyticsManager.trackEvent; a screen may swap in its own.
	 */
	void trackEvent(String event);
}
