/*
 * Writes and reads the GALLERY feature URL: buildURLFromMediaItem puts an item's id and title in
 * query parameters, and resolve reads the same two names back into GalleryActivity's extras, so
 * the names in both places must stay the same.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.gallery.GalleryActivity;

/** {@code yc://feature/GALLERY?id=<item id>&title=<title>} opens that photo gallery. */
public class GalleryResolver extends AbstractYcUrlResolver {

	public static String buildURLFromMediaItem(MediaItem item) {
		// Uri.Builder encodes the values, so titles with spaces or ampersands come back unchanged.
		return Uri.parse("yc://feature/GALLERY").buildUpon()
				.appendQueryParameter("id", item.id)
				.appendQueryParameter("title", item.title)
				.build().toString();
	}

	@Override
	public String[] getFeatures() {
		return new String[]{"GALLERY"};
	}

	@Override
	public Intent resolve(YCUrl url, Context context) {
		return new Intent(context, GalleryActivity.class)
				.putExtra(GalleryActivity.EXTRA_ID, url.getQueryParameter("id"))
				.putExtra(GalleryActivity.EXTRA_TITLE, url.getQueryParameter("title"));
	}
}
