package com.belravel.nba.mobile.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver.LaunchType;
import com.belravel.nba.mobile.StartApp;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobileapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	/**
	 * Runs once before any test in the class, so the feed that the inbox loads is available before
	 * the first open().
	 */
	@BeforeClass
	public static void servers() throws Exception {
		StartApp.startStandIns();
	}

	/**
	 * Stores the instant as epoch milliseconds in string form, the same form the inbox's own value
	 * is parsed from below. commit() writes synchronously, so the value is in place before open().
	 */
	private static void firstLaunchAt(String instant) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MessageActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(MessageActivity.PREF_ORIGINAL_DATE, String.valueOf(Instant.parse(instant).toEpochMilli())).commit();
	}

	/** Opens the inbox as yc://feature/MESSAGES does and waits for the feed. */
	private static MessageActivity open() throws InterruptedException {
		// DO_NOT_LAUNCH returns the Intent without starting it, so the test can build the activity
		// from it.
		Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/MESSAGES"), RuntimeEnvironment.getApplication(), LaunchType.DO_NOT_LAUNCH);
		MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		// Polls up to 200 times with 20 ms sleeps, about four seconds, running main-looper tasks
		// each time, and stops once the list has any row. A No messages placeholder counts as a
		// row, so an empty inbox also ends the wait.
		for (int i = 0; i < 200 && list(inbox).getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return inbox;
	}

	private static ListView list(MessageActivity inbox) {
		return inbox.findViewById(R.id.list);
	}

	private static List<String> titles(MessageActivity inbox) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list(inbox).getCount(); i++) {
			// Builds a fresh view for each position with no recycled view, so the text reflects
			// the adapter's current data.
			View row = list(inbox).getAdapter().getView(i, null, list(inbox));
			// A row reads as its title, plus [Delete] when its delete control is visible; this is
			// how edit mode shows up in the lists below.
			titles.add(((TextView) row.findViewById(R.id.message_row_title)).getText()
					+ (row.findViewById(R.id.message_row_delete).getVisibility() == View.VISIBLE ? " [Delete]" : ""));
		}
		return titles;
	}

	private static void tap(MessageActivity inbox, int position) {
		// A null view still reaches the list's item click listener, with the position and an id
		// equal to it.
		list(inbox).performItemClick(null, position, position);
	}

	private static void tapEdit(MessageActivity inbox) {
		ArrayList<View> found = new ArrayList<>();
		// Edit is found by content description in the action bar's custom view, and the click is
		// sent to the parent of the view that was found.
		inbox.getSupportActionBar().getCustomView().findViewsWithText(found, "Edit", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		((View) found.get(0).getParent()).performClick();
	}

	@Test
	public void listsMessagesAfterFirstLaunchAndTapOpensItsPage() throws Exception {
		firstLaunchAt("2026-01-01T00:00:00Z");
		MessageActivity inbox = open();
		assertEquals(Arrays.asList("Opening night: doors open at 6", "Training camp opens to members", "Holiday four-pack is back",
				"Draft night watch party at Riverside court"), titles(inbox));
		// Position 2 is the third title, Holiday four-pack is back; its page url, title and
		// analytics value m103 arrive as web-screen extras.
		tap(inbox, 2);
		Intent web = shadowOf(inbox).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The expected url is the belravel.base_url system property followed by a relative page
		// path.
		assertEquals(System.getProperty("belravel.base_url") + "pages/holiday-pack.html", web.getStringExtra(WebActivity.EXTRA_URL));
		assertEquals("Holiday four-pack is back", web.getStringExtra(WebActivity.EXTRA_TITLE));
		assertEquals("m103", web.getStringExtra(WebActivity.EXTRA_ANALYTICS_MINOR));
	}

	@Test
	public void deletedMessagesStayDeletedOnTheNextLoad() throws Exception {
		firstLaunchAt("2026-01-01T00:00:00Z");
		MessageActivity inbox = open();
		// In edit mode a tap deletes the row instead of opening it. The first tap at position 1
		// removes the second title, and the second tap removes the row that moved up into that
		// position.
		tapEdit(inbox);
		tap(inbox, 1);
		tap(inbox, 1);
		assertEquals(Arrays.asList("Opening night: doors open at 6 [Delete]", "Draft night watch party at Riverside court [Delete]"), titles(inbox));
		// Leaving edit mode hides the delete markers again.
		tapEdit(inbox);
		assertEquals(Arrays.asList("Opening night: doors open at 6", "Draft night watch party at Riverside court"), titles(inbox));
		// A fresh open() reloads the feed, and the two deleted messages are still absent.
		assertEquals(Arrays.asList("Opening night: doors open at 6", "Draft night watch party at Riverside court"), titles(open()));
	}

	/** A first launch records its time: older messages never show; the newest feed time is kept. */
	@Test
	public void firstLaunchHidesOlderMessages() throws Exception {
		// No first-launch date is seeded, so the inbox must record one between before and now.
		long before = System.currentTimeMillis();
		List<String> titles = titles(open());
		Context app = RuntimeEnvironment.getApplication();
		long firstLaunch = Long.parseLong(app.getSharedPreferences(MessageActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE).getString(MessageActivity.PREF_ORIGINAL_DATE, ""));
		assertTrue(firstLaunch >= before && firstLaunch <= System.currentTimeMillis());
		assertTrue(titles.toString(), !titles.contains("Holiday four-pack is back") && !titles.contains("Welcome to the Belravel app"));
		// The expected value uses the same epoch-millisecond string form as PREF_ORIGINAL_DATE.
		assertEquals(String.valueOf(Instant.parse("2027-10-19T23:30:00Z").toEpochMilli()),
				app.getSharedPreferences(MessageActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE).getString(MessageActivity.PREF_LAST_VIEWED_DATE, ""));
	}

	/** Nothing after the first launch: one "No messages" row, which opens nothing; deleting all leaves it too. */
	@Test
	public void emptyInbox() throws Exception {
		// A first launch later than every feed message leaves nothing to show.
		firstLaunchAt("2030-01-01T00:00:00Z");
		MessageActivity inbox = open();
		assertEquals(Arrays.asList("No messages"), titles(inbox));
		// Taps in both normal and edit mode must neither start an activity nor remove the
		// placeholder row.
		tap(inbox, 0);
		tapEdit(inbox);
		tap(inbox, 0);
		assertNull(shadowOf(inbox).getNextStartedActivity());
		assertEquals(Arrays.asList("No messages"), titles(inbox));
	}
}
