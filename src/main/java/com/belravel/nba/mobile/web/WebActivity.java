/*
 * Builds a WebView with JavaScript on, makes it the whole screen, applies the title extra when
 * present and loads the URL extra through loadPage, which subclasses override to change how the
 * page is loaded. The analytics strings come straight from the extras.
 */
package com.belravel.nba.mobile.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/** Shows the web page of its url extra, titled with its title extra. */
public class WebActivity extends YinzMenuActivity {
	public static final String EXTRA_TITLE = "Web activity extra title";
	public static final String EXTRA_URL = "Web activity extra url";
	public static final String EXTRA_ANALYTICS_MAJOR = "Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR = "Web activity extra analytics minor res";

	protected WebView webView;

	@Override
	protected void populateViews() {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		if (title != null)
			setTitle(title);
		loadPage(getIntent().getStringExtra(EXTRA_URL));
	}

	protected void loadPage(String url) {
		webView.loadUrl(url);
	}

	@Override
	public String getAnalyticsMajorString() {
		return getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR);
	}

	@Override
	public String getAnalyticsMinorString() {
		return getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR);
	}
}
