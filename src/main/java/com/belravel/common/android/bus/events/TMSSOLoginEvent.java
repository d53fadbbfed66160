package com.belravel.common.android.bus.events;

import com.belravel.common.android.util.YCUrl;

/** A Ticketmaster sign-in gave a token to sign the user into the app's SSO with. */
public class TMSSOLoginEvent {
	public final String token;
	public final YCUrl featureUrl;
	public final boolean embedded;
	public final boolean isHostToken;

	/**
	 * All four values are fixed at construction; subscribers read the fields directly.
	 */
	public TMSSOLoginEvent(String token, YCUrl featureUrl, boolean embedded, boolean isHostToken) {
		this.token = token;
		this.featureUrl = featureUrl;
		this.embedded = embedded;
		this.isHostToken = isHostToken;
	}
}
