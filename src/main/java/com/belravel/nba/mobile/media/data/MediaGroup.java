/*
 * Builds one MediaItem per Item child, in order, and sets each has flag when any item's type mask
 * shares a bit with that type.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** A titled group of feed items, with a flag per media type it holds. */
public class MediaGroup extends ArrayList<MediaItem> {
	public final String title;
	public boolean hasAudio, hasBlogs, hasNews, hasPhotos, hasVideo;

	public MediaGroup(Node node) {
		title = node.getAttribute("title");
		for (Node itemNode : node.getChildrenWithName("Item")) {
			// Every item is given the group's id attribute.
			MediaItem item = new MediaItem(itemNode, node.getAttribute("id"));
			add(item);
			int mask = item.type.getBitmask();
			// Example: a video item then a news item leave hasVideo and hasNews true and the other
			// three false.
			hasAudio |= (mask & MediaItem.Type.AUDIO.getBitmask()) != 0;
			hasBlogs |= (mask & MediaItem.Type.BLOG.getBitmask()) != 0;
			hasNews |= (mask & MediaItem.Type.NEWS.getBitmask()) != 0;
			hasPhotos |= (mask & MediaItem.Type.PHOTOS.getBitmask()) != 0;
			hasVideo |= (mask & MediaItem.Type.VIDEO.getBitmask()) != 0;
		}
	}
}
