package com.belravel.common.android.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** One element of a parsed XML document: its name, attributes, text and child elements. */
public class Node {
	public final String name;
	/**
	 * Never null. Text split by child elements is joined, then trimmed when NodeFactory closes the
	 * element.
	 */
	public String text = "";
	public final Map<String, String> attributes = new HashMap<>();
	public final ArrayList<Node> children = new ArrayList<>();

	public Node(String name) {
		this.name = name;
	}

	/**
	 * Direct children only, in document order; an empty list when none match.
	 */
	public ArrayList<Node> getChildrenWithName(String childName) {
		ArrayList<Node> found = new ArrayList<>();
		for (Node child : children)
			if (child.name.equals(childName))
				found.add(child);
		return found;
	}

	/** The first child of that name, or null. */
	public Node getChildWithName(String childName) {
		for (Node child : children)
			if (child.name.equals(childName))
				return child;
		return null;
	}

	public String getAttribute(String attribute) {
		return attributes.get(attribute);
	}

	public boolean getBooleanAttribute(String attribute) {
		// A missing attribute, or any value but "true" in any case, gives false.
		return Boolean.parseBoolean(attributes.get(attribute));
	}
}
