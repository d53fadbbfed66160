package com.belravel.nba.mobile.analytics;

/** Names shared with the Adobe analytics reporting. */
public class AdobeAnalyticsUtil {
	/** Intent extra: the Adobe analytics id of the item a screen shows. */
	public static final String EXTRA_ANALYTICS_ID = "adobe analytics id";
}
