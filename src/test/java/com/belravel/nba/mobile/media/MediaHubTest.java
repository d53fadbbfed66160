/*
 * Runs the media hub against the feed from the servers AppTest starts, and checks what its list
 * shows. hub builds a MediaActivity and waits for its first load, rows reads every adapter row,
 * and titles turns rows into comparable strings: a header's group title prefixed with #, an item's
 * title, or the row type's name, such as INLINE_AD. The tests cover opening from the launcher, the
 * filter tabs, the cards grid with a sponsor logo, marking a tapped item read, and a feed that
 * fails.
 */
package com.belravel.nba.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.AppTest;
import com.belravel.nba.mobile.LauncherActivity;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobileapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The media hub, through the launcher, the feed stand-in and the hub's own views. */
public class MediaHubTest extends AppTest {

	/**
	 * The hub counts as ready once any row exists or the progress indicator is gone, so a failed
	 * load also returns here.
	 */
	private static ActivityController<MediaActivity> hub(Intent intent) {
		ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
		waitFor(() -> rows(controller.get()).size() > 0 || controller.get().findViewById(R.id.loading_status_progress).getVisibility() == View.GONE);
		return controller;
	}

	/**
	 * Reads every adapter position, headers and ad rows included, so list indexes match ListView
	 * positions.
	 */
	private static List<MediaRow> rows(MediaActivity hub) {
		MediaListAdapter adapter = (MediaListAdapter) ((ListView) hub.findViewById(R.id.media_listview)).getAdapter();
		List<MediaRow> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.itemAtIndex(i));
		return rows;
	}

	private static List<String> titles(MediaActivity hub) {
		List<String> titles = new ArrayList<>();
		for (MediaRow row : rows(hub))
			titles.add(row.type == MediaRow.Type.HEADER ? "#" + row.group.title : row.item != null ? row.item.title : row.type.name());
		return titles;
	}

	@Test
	public void startsFromTheLauncherWithTheHubFilledFromTheFeed() {
		Config.CONFIG_URL = ""; // no onboarding to show: the launcher goes home
		Robolectric.buildActivity(LauncherActivity.class).setup();
		// peek leaves the Intent queued; getNextStartedActivity then takes it off the queue.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
		MediaActivity hub = hub(started).get();
		// hub() returns once any row exists, which may not yet include the ad rows, so the
		// comparison waits for one.
		waitFor(() -> titles(hub).contains("INLINE_AD"));
		assertEquals(List.of("#Today", "Belravel rally past Harbor City in overtime", "Highlights: Belravel 112, Harbor City 108", "INLINE_AD",
				"Overtime night in photos", "Postgame podcast: the overtime thriller", "#This week", "Injury update: Okafor listed day-to-day",
				"Coach's notebook: defense travels", "INLINE_AD", "Mic'd up: the rookie's first start", "Single-game tickets for the spring homestand",
				"Community day gallery", "Community day at Riverside court", "Members only: inside the film session"), titles(hub));
		// There are six filter tabs; the next test clicks the ones at indexes 3, 4 and 5.
		assertEquals(6, ((LinearLayout) hub.findViewById(R.id.media_filter_button_frame)).getChildCount());
		assertEquals("Media", ((TextView) hub.findViewById(R.id.titlebar_title)).getText().toString());
	}

	@Test
	public void filterTabsChangeTheRows() {
		MediaActivity hub = hub(new Intent()).get();
		LinearLayout tabs = hub.findViewById(R.id.media_filter_button_frame);
		// Tab 3 keeps three of the eleven items, and a header stays only while its group keeps an
		// item, so tab 4 drops #This week.
		tabs.getChildAt(3).performClick();
		assertTrue(tabs.getChildAt(3).isSelected());
		// Ad rows are removed first, so only headers and feed items are compared.
		assertEquals(List.of("#Today", "Highlights: Belravel 112, Harbor City 108", "#This week", "Mic'd up: the rookie's first start",
				"Members only: inside the film session"), without(titles(hub), "INLINE_AD"));
		tabs.getChildAt(4).performClick();
		assertEquals(List.of("#Today", "Postgame podcast: the overtime thriller"), without(titles(hub), "INLINE_AD"));
		tabs.getChildAt(5).performClick();
		assertEquals(List.of("#This week", "Coach's notebook: defense travels"), without(titles(hub), "INLINE_AD"));
	}

	private static List<String> without(List<String> list, String removed) {
		List<String> copy = new ArrayList<>(list);
		copy.removeIf(removed::equals);
		return copy;
	}

	@Test
	public void cardsStyleShowsTheGridAndTheSponsorLogoShows() {
		// Config.init reads the property, so it runs after setting it and again after clearing it,
		// which leaves list style for later tests.
		System.setProperty("belravel.cards_style", "true");
		try {
			Config.init(RuntimeEnvironment.getApplication());
			MediaActivity hub = Robolectric.buildActivity(MediaActivity.class, new Intent()
					.putExtra(MediaActivity.EXTRA_SPONSOR_IMAGE_URL, System.getProperty("belravel.base_url") + "images/sponsor.png")).setup().get();
			RecyclerView grid = hub.findViewById(R.id.media_list);
			// The grid holds 15 entries, the same count as the list rows the launcher test
			// compares, headers and ad rows included.
			waitFor(() -> grid.getAdapter().getItemCount() == 15);
			assertEquals(View.GONE, hub.findViewById(R.id.media_listview).getVisibility());
			assertEquals(View.VISIBLE, grid.getVisibility());
			ImageView sponsor = hub.findViewById(R.id.media_activity_sponsor_logo);
			waitFor(() -> sponsor.getDrawable() != null);
			assertEquals(View.VISIBLE, sponsor.getVisibility());
		} finally {
			System.clearProperty("belravel.cards_style");
			Config.init(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void aTappedItemIsMarkedReadOpensItsViewerAndShowsReadOnReturn() {
		ActivityController<MediaActivity> controller = hub(new Intent());
		MediaActivity hub = controller.get();
		ListView list = hub.findViewById(R.id.media_listview);
		// The index from titles is also the ListView position, because both follow adapter order.
		int row = titles(hub).indexOf("Injury update: Okafor listed day-to-day");
		shadowOf(list).performItemClick(row);

		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started).setup().get();
		assertEquals("Injury update: Okafor listed day-to-day", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
		assertTrue(((TextView) news.findViewById(R.id.news_body)).getText().toString().startsWith("Okafor sat out"));
		waitFor(() -> new ViewedMediaDbHelper(hub).readIds().contains("n102"));

		// The row keeps full opacity until the hub is resumed; it redraws at 0.5 only after
		// restart and resume, and its position is looked up again then.
		assertEquals(1f, list.getAdapter().getView(row, null, list).getAlpha(), 0);
		controller.pause().stop().restart().resume();
		waitFor(() -> list.getAdapter().getView(titles(hub).indexOf("Injury update: Okafor listed day-to-day"), null, list).getAlpha() == 0.5f);
	}

	@Test
	public void aFeedThatFailsShowsTheErrorState() {
		// This path makes the feed fail, and hub() still returns because the progress indicator
		// goes away.
		MediaActivity hub = hub(new Intent().putExtra(MediaActivity.EXTRA_MEDIA_PATH, "media/archive")).get();
		waitFor(() -> hub.findViewById(R.id.loading_status_text).isShown());
		assertEquals(hub.getString(R.string.loading_error), ((TextView) hub.findViewById(R.id.loading_status_text)).getText().toString());
		assertNotNull(hub.findViewById(R.id.media_listview));
	}
}
