package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.model.MediaItem;

/** Opens Turner-hosted videos. */
public interface TurnerLauncherInterface {
	/** The intent that plays the item; {@code live} marks a live stream. */
	Intent launchVideo(Context context, MediaItem item, String resourceId, boolean live);
}
