package com.belravel.common.android.onboarding;

/** What the action button of an onboarding page does; it calls onDone when the flow may move on. */
public interface OnboardingPageAction {
	/**
	 * Implementations must call onDone, or the flow stays on this page.
	 */
	void call(Action0 onDone);
}
