/*
 * Represents a psf:Property node whose children are a typed value or a nested property, followed
 * by source options. It is built in code, copied through the AttributeCollection copy constructor,
 * or parsed from XML, where only Value and Property children are kept. toXml writes it back as a
 * psf:Property element.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;
import com.aspose.tex.internal.util.NameLookup;

public class Property extends AttributeCollection implements ChoiceOption, ErrorOption,
		SourceOption, NoteOption, ElementNode {
	private static final NameLookup childKinds = new NameLookup("Value", "Property");

	public Property(String name, Property property, SourceOption... options) {
		super(name, options);
		// Inserted at index 0 after the base constructor has added the options, so the nested
		// property comes first.
		insertChild(0, property);
	}

	public Property(String name, TypedValue value, SourceOption... options) {
		super(name, options);
		// As with the nested property, the value is placed at index 0, before the options.
		insertChild(0, value);
	}

	private Property(Property source) {
		super(source);
	}

	Property(XmpRawNode node) {
		super(node.getAttributes().getAttribute("name").getValue());

		for (XmpRawNode child : (Iterable<XmpRawNode>) node) {
			// Other child names fall through the switch and are ignored.
			switch (childKinds.indexOf(child.getLocalName())) {
				case 0:
					addChildren(new TypedValue(child));
					break;
				case 1:
					addChildren(new Property(child));
					break;

			}
		}
	}

	@Override
	XmpRawNode toXml(XmlDocument document) {
		XmlElement element = document.createElement("psf:Property", XpsNamespaces.frameworkNamespace);
		element.setAttribute("name", getName());
		writeChildren(document, element);
		return element;
	}

	@Override
	PrintTicketNode copy() {
		return new Property(this);
	}

}
