package com.belravel.nba.mobile.c2dm;

/** A kind of push notification the app offers, as the push service lists it. */
public class NotificationTag {
	/**
	 * Field names match the push service's JSON keys, as Gson maps them.
	 */
	public String tag_id;
	public boolean enabled_by_default;
}
