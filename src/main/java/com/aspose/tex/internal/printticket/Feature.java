/*
 * Models a print ticket psf:Feature, a named collection of child nodes. It can be built in code
 * from options or from a nested feature, or parsed from an XML node, and toXml writes it back as a
 * psf:Feature element whose name attribute is followed by the children through writeChildren.
 * Parsing keeps only Property, Option and Feature children, and nested features are parsed
 * recursively.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.UnsupportedPaintException;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;
import com.aspose.tex.internal.util.NameLookup;

public class Feature extends AttributeCollection implements ErrorOption, ElementNode {
	/**
	 * Order matters: the switch in the parsing constructor maps positions 0, 1 and 2 to these
	 * kinds.
	 */
	private static final NameLookup childKinds = new NameLookup("Property", "Option", "Feature");

	public Feature(String name, LockableOption option, ErrorOption... options) {
		this(name, options);

		// The check runs only after the delegated constructor has added the other options, but a
		// null option still fails the whole construction.
		if (option == null) {
			throw new IllegalArgumentException("Option is not specified.");
		}

		// Index 0 places the required option ahead of the optional ones.
		insertChild(0, option);
	}

	public Feature(String name, Feature feature, ErrorOption... options) {
		this(name, options);

		if (feature == null) {
			throw new IllegalArgumentException("Feature is not specified.");
		}

		insertChild(0, feature);
	}

	Feature(String name, ErrorOption... options) {
		super(name, options);
	}

	Feature(XmpRawNode node) {
		super(node.getAttributes().getAttribute("name").getValue());

		// Any lookup result other than 0, 1 or 2 adds nothing, so unrecognised child elements are
		// dropped.
		for (XmpRawNode child : (Iterable<XmpRawNode>) node) {
			switch (childKinds.indexOf(child.getLocalName())) {
				case 0:
					addChildren(new ErrorOption[]{new Property(child)});
					break;
				case 1:
					addChildren(new ErrorOption[]{new LockableOption(child)});
					break;
				case 2:
					addChildren(new ErrorOption[]{new Feature(child)});
					break;
			}
		}
	}

	public void addChildren(ErrorOption... options) {
		super.addChildren(options);
	}

	/**
	 * Inserts the selection type (pickOne, pickMany) at the given child index.
	 */
	void setSelectionType(int index, SelectionType selectionType) {
		insertChild(index, selectionType);
	}

	@Override
	XmpRawNode toXml(XmlDocument document) {
		XmlElement element = document.createElement("psf:Feature", XpsNamespaces.frameworkNamespace);
		element.setAttribute("name", getName());
		writeChildren(document, element);
		return element;
	}

	@Override
	PrintTicketNode copy() {
		// Features cannot be copied; every call to copy throws UnsupportedPaintException.
		throw new UnsupportedPaintException();
	}

}
