// Stand-in for the analytics service that AnalyticsManager uploads finished sessions to: it logs
// each session with its actions instead of sending it over the network.
package com.belravel.common.android.analytics;

import android.util.Log;

class AnalyticsService {

	static void upload(AnalyticsSession session) {
		Log.i("AnalyticsService", "session " + session.id + ": " + session.actions);
	}
}
