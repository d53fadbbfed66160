package com.belravel.nba.mobile.media.list;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.data.MediaGroup;

/** One row of the media hub: a group header, an item (small or large), an inline ad, or the no-media note. */
public class MediaRow {
	public enum Type {
		HEADER, NO_MEDIA, INLINE_AD,
		NEWS, NEWS_LG, AUDIO, AUDIO_LG, VIDEO, VIDEO_LG, PHOTOS, PHOTOS_LG, BLOG, BLOG_LG, MULTIPLE, MULTIPLE_LG
	}

	public final Type type;
	public MediaItem item;
	public MediaGroup group;
	public AdsData.InlineAd ad;
	/**
	 * True makes the card crop its image to fill the frame rather than fit it whole.
	 */
	public boolean topCrop;

	public MediaRow(MediaGroup group) {
		type = Type.HEADER;
		this.group = group;
	}

	public MediaRow(MediaItem item, boolean large, boolean topCrop) {
		// The name is the item's type plus "_LG" when large, e.g. VIDEO becomes VIDEO_LG; an item
		// type with no such constant makes valueOf throw.
		type = Type.valueOf(item.type.name() + (large ? "_LG" : ""));
		this.item = item;
		this.topCrop = topCrop;
	}

	public MediaRow(Type type) {
		this.type = type;
	}

	public MediaRow(AdsData.InlineAd ad) {
		type = Type.INLINE_AD;
		this.ad = ad;
	}
}
