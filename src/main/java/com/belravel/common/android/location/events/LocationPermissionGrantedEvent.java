package com.belravel.common.android.location.events;

/** The answer to the location permission request. */
public class LocationPermissionGrantedEvent {
	/**
	 * True only if the user granted the permission; false covers a denial.
	 */
	public final boolean granted;

	public LocationPermissionGrantedEvent(boolean granted) {
		this.granted = granted;
	}
}
