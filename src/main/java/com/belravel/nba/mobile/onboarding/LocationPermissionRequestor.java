package com.belravel.nba.mobile.onboarding;

/** An onboarding action that may ask for a permission; the answer, not the action, then moves the flow on. */
public interface LocationPermissionRequestor {
	/**
	 * True once the request has been made, whatever the user answered.
	 */
	boolean locationPermissionRequested();
}
