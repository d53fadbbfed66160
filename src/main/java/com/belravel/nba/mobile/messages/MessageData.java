package com.belravel.nba.mobile.messages;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** The messages feed: the {@code <Message>} children of its root, in feed order. */
public class MessageData extends ArrayList<Message> {

	public MessageData(Node node) {
		// Children with other names are skipped; one bad Message throws for the whole feed.
		for (Node message : node.getChildrenWithName("Message"))
			add(new Message(message));
	}
}
