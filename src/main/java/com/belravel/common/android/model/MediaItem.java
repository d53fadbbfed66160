package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/** One item of the media feed (an {@code <Item>} element): an article, video, audio clip, gallery or blog post. */
public class MediaItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Type {
		/**
		 * The bits are 1, 2, 4, 8 and 16; MULTIPLE is 31, all five set, so it matches every list's
		 * mask.
		 */
		AUDIO(1), BLOG(2), NEWS(4), PHOTOS(8), VIDEO(16), MULTIPLE(31);

		private final int bitmask;

		Type(int bitmask) {
			this.bitmask = bitmask;
		}

		/** One bit per list the item belongs in; MULTIPLE belongs in all of them. */
		public int getBitmask() {
			return bitmask;
		}
	}

	/** How the item opens when it is not opened natively: as a web page, or through its app URL. */
	public enum Subtype { WEBSITE, YCURL }

	public enum VideoType { NATIVE, YOUTUBE, TURNER, OOYALA, FACEBOOK }

	public enum ThumbnailType { LARGE, SMALL }

	public Type type;
	public Subtype subtype;
	public VideoType video_type;
	public ThumbnailType thumbnailType;
	public String id, groupId, title, url, video_id, adobeAnalyticsId;
	public String image, date, body;
	public boolean exclusive, live;
	public final ArrayList<String> photos = new ArrayList<>();
	public SocialShareData social;
	/**
	 * Not set by this constructor; both stay null until assigned.
	 */
	public MediaItem nextItem, prevItem;
	public String resourceMajor, resourceMinor;

	public MediaItem(Node node, String groupId) {
		this.groupId = groupId;
		id = node.getAttribute("id");
		// The type is required: a missing or unknown name makes valueOf throw, failing the whole
		// item.
		type = Type.valueOf(node.getAttribute("type"));
		subtype = node.getAttribute("subtype") == null ? null : Subtype.valueOf(node.getAttribute("subtype"));
		// A missing videoType means NATIVE, whereas subtype and thumbnail stay null.
		video_type = node.getAttribute("videoType") == null ? VideoType.NATIVE : VideoType.valueOf(node.getAttribute("videoType"));
		thumbnailType = node.getAttribute("thumbnail") == null ? null : ThumbnailType.valueOf(node.getAttribute("thumbnail"));
		title = node.getAttribute("title");
		url = node.getAttribute("url");
		video_id = node.getAttribute("videoId");
		adobeAnalyticsId = node.getAttribute("analyticsId");
		image = node.getAttribute("image");
		date = node.getAttribute("date");
		exclusive = node.getBooleanAttribute("exclusive");
		live = node.getBooleanAttribute("live");
		Node bodyNode = node.getChildWithName("Body");
		// The body stays null when there is no Body child.
		body = bodyNode == null ? null : bodyNode.text;
		for (Node photo : node.getChildrenWithName("Photo"))
			photos.add(photo.getAttribute("src"));
		// Sharing uses shareUrl when it is present, and falls back to the item's own url.
		social = new SocialShareData(title, node.getAttribute("shareUrl") != null ? node.getAttribute("shareUrl") : url);
	}

	public void setResourceMajor(String resourceMajor) {
		this.resourceMajor = resourceMajor;
	}

	public void setResourceMinor(String resourceMinor) {
		this.resourceMinor = resourceMinor;
	}
}
