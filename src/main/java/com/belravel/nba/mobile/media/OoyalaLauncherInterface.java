package com.belravel.nba.mobile.media;

import android.content.Context;

import com.belravel.common.android.model.MediaItem;

/** Plays Ooyala videos itself; an app that has an Ooyala player sets one on MediaActivity. */
public interface OoyalaLauncherInterface {
	/**
	 * Starts playback itself, unlike TurnerLauncherInterface, which returns an intent.
	 */
	void launchVideo(Context context, MediaItem item, String resourceId);
}
