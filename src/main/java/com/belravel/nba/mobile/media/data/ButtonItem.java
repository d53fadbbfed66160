package com.belravel.nba.mobile.media.data;

/** A filter tab of the media feed; type is L (all), N, G, V, A or B. */
public class ButtonItem {
	/**
	 * As read from the feed's type attribute; may be null if the attribute is missing.
	 */
	public final String type;

	public ButtonItem(String type) {
		this.type = type;
	}
}
