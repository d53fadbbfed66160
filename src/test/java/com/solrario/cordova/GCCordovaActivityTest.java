/*
 * Robolectric tests that start GCCordovaActivity with a page URL in its extra and read the Cordova
 * web view out of CordovaActivity's private appView field. They then check which URL was loaded
 * and which navigations config.xml allows. Each test gets a fresh activity from open, and close
 * tears it down.
 */
package com.solrario.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCCordovaActivityTest {
	/**
	 * The tests only read back the URL the web view was asked to load, so no server has to answer
	 * at this address.
	 */
	private static final String PAGE = "http://127.0.0.1:9/pages/gameday.html";
	private CordovaWebView cordova;
	private WebView view;
	private org.robolectric.android.controller.ActivityController<GCCordovaActivity> controller;

	@Before
	public void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCCordovaActivity.class).putExtra(GCCordovaActivity.EXTRA_GC_URL, PAGE);
		// setup() runs the activity through create, start, postCreate, resume and visible, so
		// Cordova has already called loadUrl when the tests run.
		controller = Robolectric.buildActivity(GCCordovaActivity.class, intent).setup();
		GCCordovaActivity activity = controller.get();
		// appView is private to CordovaActivity, so reflection reaches it, and this breaks if the
		// library renames that field.
		java.lang.reflect.Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		cordova = (CordovaWebView) appView.get(activity);
		view = (WebView) cordova.getView();
	}

	/** Destroying cancels Cordova's page-load timeout, whose error dialog would otherwise open 20 s later, in another test. */
	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	@Test
	public void loadsGcUrlInCordovaWebView() {
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
	}

	/** config.xml is read: links to other web pages stay in the Cordova web view, other schemes do not. */
	@Test
	public void configXmlKeepsWebNavigationInside() {
		assertTrue(cordova.getPluginManager().shouldAllowNavigation("https://www.belravel.example/tickets"));
		// False means the Cordova web view client lets the web view load the page itself rather
		// than handing it to another app.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:9/pages/welcome.html"));
		assertFalse(cordova.getPluginManager().shouldAllowNavigation("tel:5551234"));
	}
}
