/*
 * Parses the feed's root node: the two image flags, the filter buttons, and one MediaGroup per
 * Group child, in document order.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The media feed: {@code <Media largeImages topCrop><Buttons><Button type/>…</Buttons>
 * <Group id title><Item …/>…</Group>…</Media>}.
 */
public class MediaData extends ArrayList<MediaGroup> {
	public final ButtonData buttons = new ButtonData();
	public final boolean hasLargeImages, topCropImages;

	public MediaData(Node node) {
		hasLargeImages = node.getBooleanAttribute("largeImages");
		topCropImages = node.getBooleanAttribute("topCrop");
		Node buttonsNode = node.getChildWithName("Buttons");
		// With no Buttons node the button list stays empty.
		if (buttonsNode != null)
			for (Node button : buttonsNode.getChildrenWithName("Button"))
				buttons.add(new ButtonItem(button.getAttribute("type")));
		// Groups are the list's own elements, so get(0) is the feed's first group.
		for (Node group : node.getChildrenWithName("Group"))
			add(new MediaGroup(group));
	}
}
