package com.belravel.common.android.bus.events;

/** The device got a push registration id. */
public class PushNotificationRegistrationEvent {
	public final String registrationId;

	/**
	 * An immutable carrier: the id is fixed at construction.
	 */
	public PushNotificationRegistrationEvent(String registrationId) {
		this.registrationId = registrationId;
	}
}
