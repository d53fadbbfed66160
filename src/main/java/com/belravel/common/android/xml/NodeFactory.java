/*
 * Builds a Node tree from XML bytes with a pull parser. A stack of open elements attaches each
 * start tag to the element that encloses it.
 */
package com.belravel.common.android.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;

/** Parses XML into a tree of {@link Node}s. */
public class NodeFactory {

	/** The document's root element; throws IllegalArgumentException when the bytes are not well-formed XML. */
	public static Node nodeFromBytes(byte[] bytes) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(bytes), null);
			// Holds the elements whose end tag has not been seen yet; the top one is the parent of
			// the next element.
			ArrayDeque<Node> open = new ArrayDeque<>();
			Node root = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					Node node = new Node(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
						node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					if (open.isEmpty()) root = node;
					else open.peek().children.add(node);
					open.push(node);
				} else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
					// Text outside the root is dropped, and text split over several events or
					// around child elements is concatenated before it is trimmed.
					open.peek().text += parser.getText();
				} else if (event == XmlPullParser.END_TAG) {
					Node node = open.pop();
					node.text = node.text.trim();
				}
			}
			if (root == null)
				throw new IllegalArgumentException("no XML element");
			return root;
		} catch (IllegalArgumentException e) {
			// Passes the no-root error through unchanged instead of letting the general catch
			// below wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("not well-formed XML: " + e.getMessage(), e);
		}
	}
}
