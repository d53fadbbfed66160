package com.belravel.common.integration.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Turns a URL into the intent that opens it, and starts it when asked to. */
public abstract class URLResolver {
	public enum LaunchType {
		/** Only build the intent. */
		DO_NOT_LAUNCH,
		/** Start it on top of the current screen. */
		PUSH_TOP
	}

	/** The intent for the URL, or null when nothing can open it; started when the launch type says so. */
	public Intent intentForUrl(String url, Context context, LaunchType launchType) {
		return launch(intentFor(url, context), context, launchType);
	}

	protected abstract Intent intentFor(String url, Context context);

	protected Intent launch(Intent intent, Context context, LaunchType launchType) {
		// A null intent comes back as null, whatever the launch type.
		if (intent == null || launchType == LaunchType.DO_NOT_LAUNCH)
			return intent;
		// Starting an activity from any other context, such as the application, needs a new task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return intent;
	}
}
