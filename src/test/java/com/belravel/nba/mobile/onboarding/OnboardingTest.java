/*
 * Exercises the launcher and both onboarding flows under Robolectric through AppTest. On a first
 * start, LauncherActivity starts an onboarding activity for result, and once that returns
 * RESULT_OK, or when no configuration or pages can be had, it opens MediaActivity as home. The
 * legacy tests install a page list from JSON through LegacyOnboardingConfig and build
 * OnboardingActivity directly. They then answer dialogs and permission requests by hand and check
 * the stored settings, the geofence PendingIntent and the push tags. The modern test selects its
 * flow through APP_ID and checks colours, layout and links page by page. Views are found by their
 * visible text, and settle() and await() advance the main looper because page loads and network
 * work finish later.
 */
package com.belravel.nba.mobile.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.util.Http;
import com.belravel.config.ConfigServer;
import com.belravel.nba.mobile.LauncherActivity;
import com.belravel.nba.mobile.AppTest;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.function.Supplier;

public class OnboardingTest extends AppTest {
	/**
	 * The class name that every launcher path is expected to end on.
	 */
	private static final String HOME = MediaActivity.class.getName();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	@Test
	public void firstStartShowsTheLegacyPagesThenHomeAndTheSecondStartGoesHome() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The flow is started for result, so it is read from the for-result queue; await keeps
		// advancing the looper until the launcher has started it.
		ShadowActivity.IntentForResult flow = await(() -> shadowOf(launcher).getNextStartedActivityForResult());
		assertEquals(OnboardingActivity.class.getName(), flow.intent.getComponent().getClassName());
		Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class, flow.intent).setup().get();
		// Pages appear after an asynchronous load, so each page is awaited by its visible title
		// before its button is tapped.
		await(() -> shown(onboarding, "Welcome to Belravel Basketball"));
		tap(onboarding, "Next");
		await(() -> shown(onboarding, "At the arena?"));
		tap(onboarding, "Not now");
		await(() -> shown(onboarding, "Never miss a tip-off"));
		tap(onboarding, "Not now");
		// Declining the last page still ends the flow with RESULT_OK.
		assertTrue(onboarding.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
		// The onboarding result is handed back to the launcher by hand through its shadow, which
		// is what makes the launcher go home.
		shadowOf(launcher).receiveResult(flow.intent, Activity.RESULT_OK, shadowOf(onboarding).getResultIntent());
		assertEquals(HOME, shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// A second launcher in the same test skips onboarding and goes home.
		LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(HOME, await(() -> shadowOf(again).getNextStartedActivity()).getComponent().getClassName());
	}

	@Test
	public void withoutAReachableConfigurationOrPagesForTheAppTheLauncherGoesHome() {
		// An unknown APP_ID yields no pages, and the launcher goes home instead of starting
		// onboarding.
		Config.APP_ID = "NO_SUCH_APP";
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(HOME, await(() -> shadowOf(launcher).getNextStartedActivity()).getComponent().getClassName());
		// Even with the configuration url pointing at port 1 on the loopback address, the launcher
		// must still go home.
		Config.CONFIG_URL = "http://127.0.0.1:1/";
		LauncherActivity unreachable = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(HOME, await(() -> shadowOf(unreachable).getNextStartedActivity()).getComponent().getClassName());
	}

	@Test
	public void grantedLocationEnablesTheSettingAndStartsGeofencing() throws Exception {
		// JSONArray parses leniently, so single quotes and unquoted keys are accepted. A plain
		// page follows the LOCATION page so the test can see that the flow moved on.
		Activity onboarding = legacy("[{id: 'loc', action: 'LOCATION', actionButtonTitle: 'Use my location'}, {id: 'after', title: 'After'}]");
		// Tapping the action button must request location permissions with request code 2.
		ShadowActivity.PermissionsRequest request = askFor(onboarding, "Use my location", 2);
		// The grant is set on the application shadow, and the result is delivered by calling
		// onRequestPermissionsResult directly.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		onboarding.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// A grant writes LOCATION true in the custom settings preferences and creates the geofence
		// broadcast PendingIntent.
		assertTrue(settings().getBoolean("LOCATION", false));
		assertNotNull(geofencing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shown(onboarding, "After"));
	}

	@Test
	public void deniedLocationDisablesTheSettingAndMovesOn() throws Exception {
		Activity onboarding = legacy("[{id: 'loc', action: 'LOCATION', actionButtonTitle: 'Use my location'}, {id: 'after', title: 'After'}]");
		ShadowActivity.PermissionsRequest request = askFor(onboarding, "Use my location", 2);
		// Nothing is granted on the shadow here. The denied results alone must store LOCATION
		// false, and the default of true in the check makes a missing key fail. No geofence
		// PendingIntent may exist afterwards.
		onboarding.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertFalse(settings().getBoolean("LOCATION", true));
		assertNull(geofencing());
		await(() -> shown(onboarding, "After"));
	}

	@Test
	public void notificationStepRegistersAndSavesTheComputedTagStates() throws Exception {
		// A stored LOGIN_STATE in this login-state preference file turns the STH tag on;
		// withoutTicketmasterTheSthTagStaysOff leaves it out and gets only SCORES.
		app.getSharedPreferences("TICKETMASTERLOGINSTATE", Context.MODE_PRIVATE).edit().putString("LOGIN_STATE", "host-key").commit();
		Activity onboarding = optInToPush();
		// The tags are saved only after registration completes, so the test waits for the set to
		// appear.
		await(() -> prefs("c2dm").getStringSet("tags", null));
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("SCORES", "STH")), prefs("c2dm").getStringSet("tags", null));
		// The push server's settings for the registration key list every tag with its computed
		// state, including NEWS as false.
		assertEquals("{\"SCORES\":true,\"NEWS\":false,\"STH\":true}",
				new String(Http.get(Config.PUSH_URL + "settings?token=" + BetterC2DMManager.REGISTRATION_KEY)));
		assertTrue(onboarding.isFinishing());
	}

	@Test
	public void withoutTicketmasterTheSthTagStaysOff() throws Exception {
		optInToPush();
		// With no login state stored, SCORES is the only tag saved.
		assertEquals(Collections.singleton("SCORES"), await(() -> prefs("c2dm").getStringSet("tags", null)));
	}

	@Test
	public void aFailedRegistrationLeavesTheFlowGoing() throws Exception {
		// An unknown APP_ID together with a cleared registration key makes registration fail.
		Config.APP_ID = "NO_SUCH_APP";
		BetterC2DMManager.REGISTRATION_KEY = null;
		Activity onboarding = optInToPush();
		// The flow still finishes. After background work has had time to run, the key stays null
		// and no tags are saved.
		assertTrue(onboarding.isFinishing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(BetterC2DMManager.REGISTRATION_KEY);
		assertNull(prefs("c2dm").getStringSet("tags", null));
	}

	@Test
	public void theTermsLinkOpensItsUrlInTheWebScreen() throws Exception {
		// The termsLink target is never loaded here; only the Intent that the link starts is
		// checked.
		Activity onboarding = legacy("[{id: 'push', action: 'PUSH', termsTitle: 'Terms of service', termsLink: 'http://127.0.0.1:9/terms.html'}]");
		tap(onboarding, "Terms of service");
		Intent web = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The terms title is appended to the url, upper-cased, as a title query parameter; the web
		// screen reads its title from there when no title extra is given.
		assertEquals("http://127.0.0.1:9/terms.html?title=TERMS OF SERVICE", web.getStringExtra(WebActivity.EXTRA_URL));
	}

	@Test
	public void theModernFlowShowsEachPageAndItsButtonsDriveIt() throws Exception {
		// This APP_ID makes the launcher start ModernOnboardingActivity instead of the legacy
		// flow.
		Config.APP_ID = "NBA_BEL_NEXT";
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowActivity.IntentForResult flow = await(() -> shadowOf(launcher).getNextStartedActivityForResult());
		assertEquals(ModernOnboardingActivity.class.getName(), flow.intent.getComponent().getClassName());
		Activity onboarding = Robolectric.buildActivity(ModernOnboardingActivity.class, flow.intent).setup().get();
		TextView title = await(() -> find(onboarding.getWindow().getDecorView(), "Welcome to Belravel Basketball"));
		// Colours are compared as ARGB ints.
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertEquals(0xFF0B1D3A, ((ColorDrawable) onboarding.findViewById(com.belravel.nba.mobileapp.R.id.content_background).getBackground()).getColor());
		TextView start = find(onboarding.getWindow().getDecorView(), "Get started");
		assertEquals(0xFFC8102E, ((GradientDrawable) start.getBackground()).getColor().getDefaultColor());
		// On a page with one button, button_two is hidden and the first button spans the full
		// width.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, start.getLayoutParams().width);
		assertEquals(View.GONE, onboarding.findViewById(com.belravel.nba.mobileapp.R.id.button_two).getVisibility());

		start.performClick();
		TextView alerts = await(() -> find(onboarding.getWindow().getDecorView(), "Game alerts"));
		assertEquals(0xFFFFF3E0, alerts.getCurrentTextColor());
		WebView html = onboarding.findViewById(com.belravel.nba.mobileapp.R.id.content_view_html);
		// The second page renders HTML content in a WebView; the test only checks that some data
		// was loaded into it.
		assertTrue(shadowOf(html).getLastLoadData().data.length() > 0);
		TextView terms = find(onboarding.getWindow().getDecorView(), "Read the terms");
		// A zero fill colour, fully transparent, is expected for the terms button's background.
		assertEquals(0, ((GradientDrawable) terms.getBackground()).getColor().getDefaultColor());
		terms.performClick();
		// Relative file links resolve against the url that ConfigServer.start() returns.
		assertEquals(ConfigServer.start() + "files/terms.html", shadowOf(onboarding).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL));

		tap(onboarding, "Skip");
		await(() -> shown(onboarding, "You're all set"));
		// Reaching the last page starts the web screen with welcome.html by itself, before any
		// button is tapped.
		assertEquals(ConfigServer.start() + "files/welcome.html", shadowOf(onboarding).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL));
		tap(onboarding, "Let's go");
		// Let's go finishes the flow with RESULT_OK, and a later launcher then goes home.
		assertTrue(onboarding.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());

		LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(HOME, await(() -> shadowOf(again).getNextStartedActivity()).getComponent().getClassName());
	}

	/**
	 * Installs the pages, builds OnboardingActivity without the launcher's Intent, and settles so
	 * the first page is laid out before the caller looks for it.
	 */
	private Activity legacy(String pages) throws Exception {
		LegacyOnboardingConfig.getInstance().setPages(app, new JSONArray(pages));
		Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		settle();
		return onboarding;
	}

	/**
	 * Walks the PUSH page: tap its button, accept the confirming dialog, then answer the
	 * permission request with code 6 as granted. It settles after each step so registration work
	 * can run.
	 */
	private Activity optInToPush() throws Exception {
		Activity onboarding = legacy("[{id: 'push', action: 'PUSH', actionButtonTitle: 'Turn on notifications'}]");
		tap(onboarding, "Turn on notifications");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		ShadowActivity.PermissionsRequest request = shadowOf(onboarding).getLastRequestedPermission();
		assertEquals(6, request.requestCode);
		onboarding.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		settle();
		return onboarding;
	}

	/**
	 * Taps the button, asserts that the last permission request used the expected code, and
	 * returns that request for the caller to answer.
	 */
	private ShadowActivity.PermissionsRequest askFor(Activity onboarding, String button, int requestCode) {
		tap(onboarding, button);
		ShadowActivity.PermissionsRequest request = shadowOf(onboarding).getLastRequestedPermission();
		assertEquals(requestCode, request.requestCode);
		return request;
	}

	/**
	 * FLAG_NO_CREATE makes this a lookup: it returns null when no matching broadcast PendingIntent
	 * exists and never creates one.
	 */
	private PendingIntent geofencing() {
		return PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceManager.Receiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
	}

	private android.content.SharedPreferences settings() {
		return prefs("custom settings");
	}

	private android.content.SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Advances the main looper ten times by 100 ms, one second of simulated time, running posted
	 * and delayed tasks.
	 */
	private static void settle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the main thread and the clock run until the value is there (non-null, or true). */
	private static <T> T await(Supplier<T> value) {
		// Up to 100 rounds of 50 ms looper time plus a 20 ms real sleep, so background threads get
		// real time to finish. Boolean false counts as not there yet, so boolean checks can be
		// awaited too; a supplier that first returns true in round 3 returns after 150 ms of
		// looper time.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T found = value.get();
			if (found != null && !Boolean.FALSE.equals(found))
				return found;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Running out of rounds fails the test instead of returning null.
		throw new AssertionError("waited in vain");
	}

	private static boolean shown(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text) != null;
	}

	private static void tap(Activity activity, String text) {
		TextView view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, view);
		view.performClick();
		// Settles after the click so the next page or dialog is in place before the caller looks.
		settle();
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given text exactly,
	 * case included. A view that is not shown is skipped along with its whole subtree, so text on
	 * hidden pages never matches.
	 */
	private static TextView find(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
