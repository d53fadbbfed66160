package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;

import java.io.Serializable;

/** The parts of a media item a player screen shows, without its links to other items. */
public class SerializableMediaItem implements Serializable {
	/**
	 * Keep at 1L while the fields stay compatible; changing it makes copies serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public final String id, title, url, image, date, body;

	public SerializableMediaItem(MediaItem item) {
		id = item.id;
		title = item.title;
		url = item.url;
		image = item.image;
		date = item.date;
		body = item.body;
	}
}
