/*
 * Turns each legacy onboarding page's action into something runnable: location and push pages get
 * a PermissionRequest, any other page an action that only calls its done callback.
 * PermissionRequest asks the system for its permissions, records that it asked, and then calls the
 * done callback straight away.
 */
package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;

/**
 * The app's page actions: LOCATION asks for the location permission (request code 2), PUSH for the
 * notification permission (code 6); OnboardingActivity's onRequestPermissionsResult takes the answer.
 */
public class DefaultOnboardingPageActionFactory implements LegacyOnboardingConfig.PageActionFactory {

	@Override
	public OnboardingPageAction create(OnboardingPage page, Activity activity) {
		switch (page.action) {
			case LOCATION:
				return new PermissionRequest(activity, 2, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			case PUSH:
				return new PermissionRequest(activity, 6, Manifest.permission.POST_NOTIFICATIONS);
			default:
				// Method reference: an action whose only work is calling onDone.
				return Action0::call;
		}
	}

	/**
	 * requested becomes true on the first call and stays true; locationPermissionRequested reports
	 * it for both permission kinds, PUSH included.
	 */
	private static class PermissionRequest implements OnboardingPageAction, LocationPermissionRequestor {
		private final Activity activity;
		private final int requestCode;
		private final String[] permissions;
		private boolean requested;

		PermissionRequest(Activity activity, int requestCode, String... permissions) {
			this.activity = activity;
			this.requestCode = requestCode;
			this.permissions = permissions;
		}

		@Override
		public void call(Action0 onDone) {
			// requestPermissions returns at once; the user's answer comes later through the
			// activity's onRequestPermissionsResult with this request code.
			ActivityCompat.requestPermissions(activity, permissions, requestCode);
			requested = true;
			onDone.call();
		}

		@Override
		public boolean locationPermissionRequested() {
			return requested;
		}
	}
}
