package com.belravel.nba.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver.LaunchType;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private static final String PAGE = "http://127.0.0.1:9/pages/welcome.html";

	/**
	 * DO_NOT_LAUNCH makes the resolver hand back the intent, so each test can start the activity
	 * itself or inspect a null result.
	 */
	private static Intent resolve(String url) {
		return YCUrlResolver.get().resolveUrl(new YCUrl(url), RuntimeEnvironment.getApplication(), LaunchType.DO_NOT_LAUNCH);
	}

	@Test
	public void websiteUrlOpensWebActivityOnThatPage() {
		// Uri.encode escapes the page's own ':' and '/' characters, so the whole address travels
		// as one query value next to title, majorResource and minorResource.
		Intent intent = resolve("yc://feature/WEBSITE?title=Welcome&url=" + Uri.encode(PAGE) + "&majorResource=MEDIA&minorResource=n1");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
		assertEquals("Welcome", web.getTitle().toString());
		assertEquals("MEDIA", web.getAnalyticsMajorString());
		assertEquals("n1", web.getAnalyticsMinorString());
	}

	@Test
	public void websiteUrlWithoutPageOpensNothing() {
		assertNull(resolve("yc://feature/WEBSITE?title=No%20page"));
	}
}
