package com.belravel.common.android.onboarding;

/** A callback without arguments: an onboarding action calls it when it is done. */
public interface Action0 {
	/**
	 * This is the done signal of OnboardingPageAction; one call lets the flow move on.
	 */
	void call();
}
