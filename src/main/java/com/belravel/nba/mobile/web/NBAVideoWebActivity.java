package com.belravel.nba.mobile.web;

/** A web page that plays a video: playback starts without a tap. */
public class NBAVideoWebActivity extends WebActivity {

	@Override
	protected void loadPage(String url) {
		// Set before the page loads, so the page's video can start without a tap.
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		super.loadPage(url);
	}
}
