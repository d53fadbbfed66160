package com.belravel.common.android.util;

import android.util.Log;

/** Verbose logging under one tag (or the caller's). */
public class DLog {
	public static final String TAG = "Belravel";

	public static void v(String message) {
		v(TAG, message);
	}

	public static void v(String tag, String message) {
		// String.valueOf turns a null message into the text "null", so a null message still logs.
		Log.v(tag, String.valueOf(message));
	}
}
