package com.belravel.common.android.analytics;

/** One user action of an analytics session: its type, its number in the session, the screen (major/minor) and extra data. */
public class AnalyticsAction {
	public enum ActionType { PAGE_VIEW, TAB_CHANGE, TRACK_EVENT, ONBOARDING_SKIP, ONBOARDING_PAGE_VIEW, ONBOARDING_OPT_IN, INTEGRATION_LAUNCH }

	/**
	 * This holds the ActionType name as a string, but callers also pass types outside the enum,
	 * such as the TM_PRESENCE_ ones.
	 */
	public final String type;
	public final int number;
	public final String major;
	public final String minor;
	public final String extra;
	public final String urlId;
	/** Milliseconds spent, for page views that report it; 0 otherwise. */
	public final int duration;
	/**
	 * The time is stamped when the action object is made, not when it is uploaded.
	 */
	public final long time = System.currentTimeMillis();

	public AnalyticsAction(String type, int number, String major, String minor, String extra, String urlId) {
		this(type, number, major, minor, extra, urlId, 0);
	}

	public AnalyticsAction(String type, int number, String major, String minor, String extra, String urlId, int duration) {
		this.type = type;
		this.number = number;
		this.major = major;
		this.minor = minor;
		this.extra = extra;
		this.urlId = urlId;
		this.duration = duration;
	}

	@Override
	public String toString() {
		// For example, "3 PAGE_VIEW Scores/null" is a page view with no minor and no extra.
		return number + " " + type + " " + major + "/" + minor + (extra == null ? "" : " " + extra);
	}
}
