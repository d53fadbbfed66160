package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Http;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The launcher's onboarding step. */
public class Onboarding {

	/**
	 * Loads this app's onboarding configuration, then starts (for a result) the modern flow when it
	 * has pages, else the legacy flow when it has pages; else, or when the configuration cannot be
	 * had, runs home.
	 */
	public static void start(Activity launcher, Runnable home) {
		// The application context goes to the singletons, so they do not hold the launcher.
		Context app = launcher.getApplicationContext();
		// The network call runs off the main thread; the result goes back through runOnUiThread.
		new Thread(() -> {
			Intent flow = null;
			try {
				JSONObject config = new JSONObject(new String(Http.get(Config.CONFIG_URL + "onboarding?app=" + Uri.encode(Config.APP_ID)), StandardCharsets.UTF_8));
				// Both configurations are stored before choosing, so the flow that starts finds
				// its pages; optJSON gives null for a missing key.
				ModernOnboardingManager.getInstance().setConfig(app, config.optJSONObject("modern"));
				LegacyOnboardingConfig.getInstance().setPages(app, config.optJSONArray("legacy"));
				if (!ModernOnboardingManager.getInstance().getPages().isEmpty())
					flow = new Intent(launcher, ModernOnboardingActivity.class);
				else if (LegacyOnboardingConfig.getInstance().getNumberOfPages() > 0)
					flow = OnboardingActivity.createIntent(launcher);
			} catch (IOException | JSONException e) {
				// I/O and JSON failures still reach home below, with flow left null.
				DLog.v("No onboarding: " + e);
			}
			// An effectively final copy, as the lambda needs.
			Intent started = flow;
			// Request code 1 brings the flow's result back to the launcher's onActivityResult.
			launcher.runOnUiThread(() -> {
				if (started == null)
					home.run();
				else
					launcher.startActivityForResult(started, 1);
			});
		}).start();
	}
}
