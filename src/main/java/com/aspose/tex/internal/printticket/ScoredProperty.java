/*
 * Represents a psf:ScoredProperty node, a named choice entry that holds either a parameter
 * reference or a typed value followed by note options. It can be parsed from XML, keeping
 * ParameterRef, ScoredProperty, Property and Value children in document order, or copied through
 * AttributeCollection. toXml writes it as a psf:ScoredProperty element.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;
import com.aspose.tex.internal.util.NameLookup;

public class ScoredProperty extends AttributeCollection implements ChoiceOption, NoteOption
{
	private static final NameLookup childKinds = new NameLookup("ParameterRef", "ScoredProperty",
			"Property", "Value");

	public ScoredProperty(String name, ParameterRef parameter)
	{
		super(name, parameter);
	}
	
	
	public ScoredProperty(String name, TypedValue value, NoteOption... options)
	{
		super(name, value);
		// The options are added after the value, which the base constructor already holds.
		addChildren(options);
	} //ScoredProperty
	

	private ScoredProperty(ScoredProperty source)
	{
		super(source);
	} //ScoredProperty
	

	ScoredProperty(XmpRawNode node)
	{
		super(node.getAttributes().getAttribute("name").getValue());

		for (XmpRawNode child : (Iterable<XmpRawNode>) node) {
			// Positions 0 to 3 follow the order of childKinds; any other result skips the child.
			switch (childKinds.indexOf(child.getLocalName())) {
				case 0:
					addChildren(new ParameterRef(child));
					break;
				case 1:
					addChildren(new ScoredProperty(child));
					break;
				case 2:
					addChildren(new Property(child));
					break;
				case 3:
					addChildren(new TypedValue(child));
					break;
			}
		}
	} //ScoredProperty
	

	@Override
	XmpRawNode toXml(XmlDocument document)
	{
		XmlElement element = document
				.createElement("psf:ScoredProperty", XpsNamespaces.frameworkNamespace);		
		element.setAttribute("name", getName());
		writeChildren(document, element);
		return element;
	}

	@Override
	PrintTicketNode copy()
	{
		return new ScoredProperty(this); 
	}

} //ScoredProperty
