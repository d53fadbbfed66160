/*
 * Returns an intent for the web video activity rather than starting it, so the caller decides how
 * to launch it.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.web.NBAVideoWebActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobileapp.R;

/** Plays Turner videos in the web video player. */
public class DefaultTurnerLauncher implements TurnerLauncherInterface {

	@Override
	public Intent launchVideo(Context context, MediaItem item, String resourceId, boolean live) {
		// For a live stream the analytics major is the live-play string, otherwise the given
		// resourceId; the minor is the item id in both cases.
		return new Intent(context, NBAVideoWebActivity.class)
				.putExtra(WebActivity.EXTRA_TITLE, item.title)
				.putExtra(WebActivity.EXTRA_URL, item.url)
				.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, live ? context.getString(R.string.analytics_res_major_video_live_play) : resourceId)
				.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, item.id);
	}
}
