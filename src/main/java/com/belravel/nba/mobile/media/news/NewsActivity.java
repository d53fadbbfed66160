/*
 * Shows one news article and lets the reader step to its neighbours. populateViews takes the item
 * from the intent, or looks it up by id in the serialized list file, wires Previous and Next, and
 * calls show, which is the one place that replaces the current item and refills the views. The
 * analytics strings follow whichever item is current.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobileapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * Shows a news article: the media item of the extra, else the one with the extra's id in the
 * list the media hub wrote to {@code list_of_mediaitems}. Previous/Next follow the item's links.
 */
public class NewsActivity extends YinzMenuActivity {
	/**
	 * Intent extra keys; when the item extra is present, the id extra is not used.
	 */
	public static final String EXTRA_ARTICLE_ID = "news activity extra article id";
	public static final String EXTRA_MEDIA_ITEM = "news activity extra media item";

	private MediaItem item;

	@Override
	protected void populateViews() {
		setContentView(R.layout.news_activity);
		item = (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
		if (item == null)
			item = find(getIntent().getStringExtra(EXTRA_ARTICLE_ID));
		// The listeners read item when clicked, not now, so after each show they follow the newly
		// shown item's links.
		findViewById(R.id.news_previous).setOnClickListener(v -> show(item.prevItem));
		findViewById(R.id.news_next).setOnClickListener(v -> show(item.nextItem));
		show(item);
	}

	@SuppressWarnings("unchecked")
	private MediaItem find(String id) {
		// The file holds one serialized List of MediaItem; a missing file, a read failure or a
		// wrong type lands in the catch and gives null.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getFilesDir(), "list_of_mediaitems")))) {
			List<MediaItem> items = (List<MediaItem>) in.readObject();
			// Searches from the end, so with duplicate ids the last match wins.
			for (int i = items.size() - 1; i >= 0; i--)
				if (items.get(i).id.equals(id))
					return items.get(i);
		} catch (Exception e) {
			DLog.v("No news list: " + e);
		}
		return null;
	}

	private void show(MediaItem shown) {
		item = shown;
		TextView title = findViewById(R.id.news_title);
		// No item: show the not-found text and hide the Previous/Next buttons, leaving the other
		// views as they were.
		if (item == null) {
			title.setText(R.string.news_not_found);
			findViewById(R.id.news_buttons).setVisibility(View.GONE);
			return;
		}
		setTitle(item.title);
		title.setText(item.title);
		((TextView) findViewById(R.id.news_date)).setText(item.date);
		((TextView) findViewById(R.id.news_body)).setText(item.body);
		ImageCache.into((ImageView) findViewById(R.id.news_image), item.image);
		// Each button is enabled only when the item links to a neighbour in that direction.
		findViewById(R.id.news_previous).setEnabled(item.prevItem != null);
		findViewById(R.id.news_next).setEnabled(item.nextItem != null);
	}

	@Override
	public String getAnalyticsMajorString() {
		// Null until an item is shown, or when none was found.
		return item == null ? null : item.resourceMajor;
	}

	@Override
	public String getAnalyticsMinorString() {
		return item == null ? null : item.id;
	}
}
