package com.solrario.cordova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCCordovaActivityTest {

	@Test
	public void loadsGcUrlInCordovaWebView() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCCordovaActivity.class)
				.putExtra(GCCordovaActivity.EXTRA_GC_URL, "http://127.0.0.1:9/pages/game.html");
		GCCordovaActivity activity = Robolectric.buildActivity(GCCordovaActivity.class, intent).setup().get();
		java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
		field.setAccessible(true);
		WebView view = (WebView) ((org.apache.cordova.CordovaWebView) field.get(activity)).getView();
		assertEquals("http://127.0.0.1:9/pages/game.html", shadowOf(view).getLastLoadedUrl());
	}
}
