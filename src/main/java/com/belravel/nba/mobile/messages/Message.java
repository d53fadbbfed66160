package com.belravel.nba.mobile.messages;

import com.belravel.common.android.xml.Node;

import java.time.Instant;
import java.util.Date;

/** One inbox message of the feed: {@code <Message id="" date="ISO-8601 instant" title="" url=""/>}. */
public class Message {
	public final String id;
	public final Date date;
	public final String title;
	public final String url;

	public Message(Node node) {
		id = node.getAttribute("id");
		// A missing or malformed date throws here, which fails MessageData for the whole feed.
		date = Date.from(Instant.parse(node.getAttribute("date")));
		title = node.getAttribute("title");
		url = node.getAttribute("url");
	}
}
