/*
 * Maps each MediaRow to one of five view kinds, gives the layout for a kind, and fills an inflated
 * view of that kind from the row. An adapter uses them together: kind picks the view type, layout
 * inflates it, and bind fills it given the same kind. The set of read ids, matched through isRead,
 * dims read items in small rows and shows a read overlay on cards.
 */
package com.belravel.nba.mobile.media.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;
import com.belravel.nba.mobileapp.databinding.CardViewMediaBinding;

import java.util.Set;

/** The views of the media hub's rows, shared by the list and the cards grid. */
public class MediaRowViews {
	/**
	 * View-type numbers that double as indexes into LAYOUTS; KINDS is their count, one past the
	 * last index.
	 */
	public static final int HEADER = 0, NO_MEDIA = 1, AD = 2, SMALL = 3, CARD = 4, KINDS = 5;
	/**
	 * Indexed by kind, so this order must match the constants above: LAYOUTS[CARD] is
	 * card_view_media.
	 */
	private static final int[] LAYOUTS = {R.layout.media_row_header, R.layout.media_row_empty, R.layout.media_row_ad, R.layout.media_row, R.layout.card_view_media};

	/**
	 * Header, no-media and ad rows keep their own kind. An item row becomes CARD when cards is
	 * true or its type name ends in _LG, else SMALL: VIDEO with cards false gives SMALL, VIDEO
	 * with cards true gives CARD, and VIDEO_LG always gives CARD.
	 */
	public static int kind(MediaRow row, boolean cards) {
		switch (row.type) {
			case HEADER: return HEADER;
			case NO_MEDIA: return NO_MEDIA;
			case INLINE_AD: return AD;
			default: return cards || row.type.name().endsWith("_LG") ? CARD : SMALL;
		}
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for a kind outside 0 to 4, KINDS included.
	 */
	public static int layout(int kind) {
		return LAYOUTS[kind];
	}

	/**
	 * An item counts as read by its id, or by its groupId as a string when the id is null or
	 * empty.
	 */
	private static boolean isRead(MediaItem item, Set<String> readIds) {
		return readIds.contains(!TextUtils.isEmpty(item.id) ? item.id : String.valueOf(item.groupId));
	}

	/**
	 * The kind must be the one kind() gave for this row, so the view has the matching layout;
	 * NO_MEDIA has nothing to fill, and any other number leaves the view untouched.
	 */
	public static void bind(View view, MediaRow row, int kind, Set<String> readIds) {
		if (kind == HEADER) {
			((TextView) view).setText(row.group.title);
		} else if (kind == AD) {
			ImageCache.into((ImageView) view.findViewById(R.id.media_row_ad_image), row.ad.image_url);
			// The click URL goes through the app's URL resolver with PUSH_TOP.
			view.setOnClickListener(v -> YCUrlResolver.get().intentForUrl(row.ad.click_url, v.getContext(), URLResolver.LaunchType.PUSH_TOP));
		} else if (kind == SMALL) {
			MediaItem item = row.item;
			((TextView) view.findViewById(R.id.media_row_title)).setText(item.title);
			((TextView) view.findViewById(R.id.media_row_date)).setText(item.date);
			((ImageView) view.findViewById(R.id.media_row_type)).setImageResource(typeIcon(item.type));
			ImageCache.into((ImageView) view.findViewById(R.id.media_row_image), item.image);
			// Alpha is set both ways, so a view that last showed a read item is brought back to
			// full opacity.
			view.setAlpha(isRead(item, readIds) ? 0.5f : 1f);
		} else if (kind == CARD) {
			bindCard(CardViewMediaBinding.bind(view), row, readIds);
		}
	}

	private static void bindCard(CardViewMediaBinding card, MediaRow row, Set<String> readIds) {
		MediaItem item = row.item;
		card.mediaCardTitle.setText(item.title);
		card.mediaCardDate.setText(item.date);
		// topCrop fills the frame and crops the image; otherwise the whole image fits inside.
		card.mediaCardImage.setScaleType(row.topCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		ImageCache.into(card.mediaCardImage, item.image);
		card.mediaCardTypeOverlay.setImageResource(typeIcon(item.type));
		card.mediaCardLive.setVisibility(item.live ? View.VISIBLE : View.GONE);
		card.mediaCardReadOverlay.setVisibility(isRead(item, readIds) ? View.VISIBLE : View.GONE);
		// Sharing sends the social text and URL, joined by a space, as plain text through the
		// system chooser.
		card.cardViewMediaShareButton.setOnClickListener(v -> v.getContext().startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, item.social.text + " " + item.social.url), null)));
	}

	/**
	 * Item types without a case here get the generic icon.
	 */
	private static int typeIcon(MediaItem.Type type) {
		switch (type) {
			case NEWS: return R.drawable.icon_news;
			case VIDEO: return R.drawable.icon_video;
			case AUDIO: return R.drawable.icon_audio;
			case PHOTOS: return R.drawable.icon_photo;
			case BLOG: return R.drawable.icon_blogs;
			default: return R.drawable.icon_all;
		}
	}
}
