package com.belravel.common.android.model;

import java.io.Serializable;

/** What sharing an item sends: its text and link. */
public class SocialShareData implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String text;
	public final String url;

	/**
	 * Either value may be null; MediaItem passes its title and url as read.
	 */
	public SocialShareData(String text, String url) {
		this.text = text;
		this.url = url;
	}
}
