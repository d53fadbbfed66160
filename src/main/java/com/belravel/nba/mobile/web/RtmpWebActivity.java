/*
 * Replaces the page load with inline HTML whose video element plays the URL full size on black,
 * autoplaying without a tap.
 */
package com.belravel.nba.mobile.web;

import android.text.Html;

/** Plays an RTMP stream in a web player page. */
public class RtmpWebActivity extends WebActivity {

	@Override
	protected void loadPage(String url) {
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// Escaped so quotes or angle brackets in the URL cannot end the src attribute.
		String src = Html.escapeHtml(url);
		webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0;background:#000\"><video src=\"" + src
				+ "\" controls autoplay style=\"width:100%;height:100%\"></video></body></html>", "text/html", "UTF-8", null);
	}
}
