/*
 * Builds an empty scrollable column in populateViews; loadWithNode keeps the first item of the
 * feed loaded from getLoadingUrl, and populate fills the column from it, or shows a not-found note
 * when there is none. The title comes from the extra at first and is then replaced by the item's
 * own.
 */
package com.belravel.nba.mobile.media.gallery;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobileapp.R;

/** A photo gallery: loads the gallery item of its id from the feed and shows its photos one under another. */
public class GalleryActivity extends LoadingActivity {
	public static final String EXTRA_ID = "gallery activity extra id";
	public static final String EXTRA_TITLE = "gallery activity extra title";

	private LinearLayout photos;
	private MediaItem item;

	@Override
	protected void populateViews() {
		ScrollView scroll = new ScrollView(this);
		photos = new LinearLayout(this);
		photos.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(photos);
		setContentView(scroll);
		if (getIntent().hasExtra(EXTRA_TITLE))
			setTitle(getIntent().getStringExtra(EXTRA_TITLE));
	}

	@Override
	protected String getLoadingUrl() {
		// The id is appended as is, so an id of 123 loads the base URL, then the media-item path,
		// then 123.
		return Config.getBaseUrl(getOverrideLeagueString()) + getString(R.string.LOADING_PATH_MEDIA_ITEM) + getIntent().getStringExtra(EXTRA_ID);
	}

	@Override
	protected void loadWithNode(Node node) {
		MediaData data = new MediaData(node);
		// Null when the feed has no group or its first group is empty.
		item = data.isEmpty() || data.get(0).isEmpty() ? null : data.get(0).get(0);
	}

	@Override
	protected void populate() {
		// Cleared first so a repeated populate does not add the photos twice.
		photos.removeAllViews();
		if (item == null) {
			TextView none = new TextView(this);
			none.setText(R.string.gallery_not_found);
			photos.addView(none);
			return;
		}
		setTitle(item.title);
		int gap = UiUtils.pixelsFromDips(4, this);
		// Each photo gets 4dp above and below, keeps its aspect ratio and loads through ImageCache
		// into its own view.
		for (String src : item.photos) {
			ImageView photo = new ImageView(this);
			photo.setAdjustViewBounds(true);
			photo.setPadding(0, gap, 0, gap);
			photos.addView(photo);
			ImageCache.into(photo, src);
		}
	}

	@Override
	public String getAnalyticsMajorString() {
		return "GALLERY";
	}

	@Override
	public String getAnalyticsMinorString() {
		return getIntent().getStringExtra(EXTRA_ID);
	}
}
