// Stand-in for the IMA video player screen (the video renderer and its IMA ad SDK): it plays the
// item's URL in a framework VideoView with a media controller, and plays no ads.
package com.belravel.nba.mobile.video.ima;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

public class ImaVideoPlayerActivity extends YinzMenuActivity {
	public static final String EXTRA_MEDIA_ITEM = "Video player activity extra media item";
	public static final String EXTRA_MAJOR = "Video player activity extra analytics major res";
	public static final String EXTRA_MINOR = "Video player activity extra analytics minor res";

	protected VideoView video;

	@Override
	protected void populateViews() {
		MediaItem item = (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
		setTitle(item.title);
		video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(item.url));
		setContentView(video);
	}

	@Override
	public String getAnalyticsMajorString() {
		return getIntent().getStringExtra(EXTRA_MAJOR);
	}

	@Override
	public String getAnalyticsMinorString() {
		return getIntent().getStringExtra(EXTRA_MINOR);
	}
}
