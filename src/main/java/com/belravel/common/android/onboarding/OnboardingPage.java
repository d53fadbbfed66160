/*
 * Copies one served JSON page object into final fields; LegacyOnboardingConfig.setPages builds
 * these and keeps only pages whose id it has not stored as viewed.
 */
package com.belravel.common.android.onboarding;

import org.json.JSONObject;

/** One page of the legacy onboarding flow, as the app configuration serves it. Absent texts are null. */
public class OnboardingPage {
	public enum PageActionType { NONE, LOCATION, PUSH }

	public final String id, title, description, instructions, actionButtonTitle, skipButtonTitle, termsTitle, termsLink, imageUrl;
	public final PageActionType action;

	OnboardingPage(JSONObject json) {
		// With no fallback given, a missing id becomes an empty string, not null.
		id = json.optString("id");
		title = json.optString("title", null);
		description = json.optString("description", null);
		instructions = json.optString("instructions", null);
		actionButtonTitle = json.optString("actionButtonTitle", null);
		skipButtonTitle = json.optString("skipButtonTitle", null);
		termsTitle = json.optString("termsTitle", null);
		termsLink = json.optString("termsLink", null);
		imageUrl = json.optString("imageUrl", null);
		// A missing action means NONE; an unknown name makes valueOf throw.
		action = PageActionType.valueOf(json.optString("action", "NONE"));
	}
}
