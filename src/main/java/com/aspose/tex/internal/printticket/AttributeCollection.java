package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A named print ticket node with ordered child nodes (Feature, Option, Property,
 * ScoredProperty). Children are written in order by writeChildren.
 */
public abstract class AttributeCollection extends PrintTicketNode {
	private final List<AttributeNode> children = new ArrayList<AttributeNode>();

	AttributeCollection(String name, AttributeNode... items) {
		super(name);
		addChildren(items);
	}

	/**
	 * Copies the name and a copy of every child.
	 */
	AttributeCollection(AttributeCollection source) {
		super(source.getName());
		for (AttributeNode child : source.children) {
			children.add((AttributeNode) ((PrintTicketNode) child).copy());
		}
	}

	/**
	 * True when a name may occur only once among the children; addItems then replaces the
	 * child of the same name.
	 */
	boolean isSingleValued() {
		return false;
	}

	/**
	 * The child names addItems accepts, or null for any.
	 */
	String[] attributeNames() {
		return null;
	}

	int getChildCount() {
		return children.size();
	}

	AttributeNode getChild(int index) {
		return children.get(index);
	}

	/**
	 * Returns the first child of the given name, or null.
	 */
	AttributeNode findChild(String name) {
		for (AttributeNode child : children) {
			if (name.equals(child.getName()))
				return child;
		}
		return null;
	}

	/**
	 * Appends the nodes as they are. A null array adds nothing.
	 */
	void addChildren(AttributeNode... items) {
		if (items == null)
			return;
		for (AttributeNode item : items) {
			children.add(item);
		}
	}

	void insertChild(int index, AttributeNode item) {
		children.add(index, item);
	}

	/**
	 * Adds items checked against attributeNames. With isSingleValued, an item replaces the
	 * child of the same name in its position.
	 */
	void addItems(AttributeNode... items) {
		if (items == null)
			return;
		String[] names = attributeNames();
		for (AttributeNode item : items) {
			if (names != null && !contains(names, item.getName()))
				throw new IllegalArgumentException(StringUtils.format("The {0} item is not allowed in {1}.",
						new Object[]{item.getName(), getName()}));
			int index = isSingleValued() ? indexOf(item.getName()) : -1;
			if (index >= 0)
				children.set(index, item);
			else
				children.add(item);
		}
	}

	void writeChildren(XmlDocument document, XmlElement element) {
		for (AttributeNode child : children) {
			element.appendChild(((PrintTicketNode) child).toXml(document));
		}
	}

	private int indexOf(String name) {
		if (name == null)
			return -1;
		for (int i = 0; i < children.size(); i++) {
			if (name.equals(children.get(i).getName()))
				return i;
		}
		return -1;
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (n.equals(name))
				return true;
		}
		return false;
	}
}
