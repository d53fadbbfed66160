package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's on/off app settings (such as LOCATION), kept on the device. */
public class CustomSettingsManager {
	private static SharedPreferences settings;

	public static void init(Context context) {
		// Must run before enable or disable, which use this field.
		settings = context.getSharedPreferences("custom settings", Context.MODE_PRIVATE);
	}

	public static void enable(String setting) {
		// apply writes in the background; the preferences return the new value at once.
		settings.edit().putBoolean(setting, true).apply();
	}

	public static void disable(String setting) {
		settings.edit().putBoolean(setting, false).apply();
	}
}
