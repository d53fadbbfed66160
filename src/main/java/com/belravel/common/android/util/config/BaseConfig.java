package com.belravel.common.android.util.config;

import android.content.Context;

import com.belravel.nba.mobileapp.R;

/**
 * The shared part of the app configuration. Each value comes from a setting: the system property
 * {@code belravel.<name>} when it is set, else the app's resource of that value.
 */
public class BaseConfig {
	/** Version of the titlebar icon set: from 2 on, icons are tinted with the titlebar's text colour. */
	public static final int RESOURCE_VERSION = 2;

	public static boolean IN_MARKET_SPONSOR;
	public static boolean isTabletApp;
	/** The app URL most recently opened, reported with analytics actions. */
	public static String CURRENT_URL_ID;
	/** Whether the device was last seen inside the team's market area. */
	public static boolean inMarket;

	/**
	 * Set by init; null until then.
	 */
	protected static String baseUrl;
	private static final AppCustomizations appCustomizations = new AppCustomizations();

	public static class AppCustomizations {
		boolean hideTurnerVideos;

		public boolean hideTurnerVideos() {
			return hideTurnerVideos;
		}
	}

	public static AppCustomizations getAppCustomizations() {
		return appCustomizations;
	}

	/** The feed base URL; a league may have its own setting {@code base_url.<league>}. */
	public static String getBaseUrl(String league) {
		// A league's own setting falls back to the shared one. The league is lower-cased, so
		// league ABC reads base_url.abc.
		return league == null ? baseUrl : System.getProperty("belravel.base_url." + league.toLowerCase(), baseUrl);
	}

	/**
	 * A set property wins even when it is empty. The resource is read in any case, so it must
	 * exist.
	 */
	protected static String setting(Context context, String name, int resId) {
		return System.getProperty("belravel." + name, context.getString(resId));
	}

	/**
	 * Until this runs, the flags are false and the base URL is null. A flag is true only for
	 * "true" in any case; any other text gives false.
	 */
	protected static void init(Context context) {
		baseUrl = setting(context, "base_url", R.string.base_url);
		IN_MARKET_SPONSOR = Boolean.parseBoolean(setting(context, "in_market_sponsor", R.string.config_in_market_sponsor));
		appCustomizations.hideTurnerVideos = Boolean.parseBoolean(setting(context, "hide_turner_videos", R.string.config_hide_turner_videos));
		// A smallest width of 600dp or more counts as a tablet in either orientation.
		isTabletApp = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
