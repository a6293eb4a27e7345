/*
 * Represents a psf:ParameterInit node made of a name plus one typed value. It is built directly or
 * parsed from XML, and toXml writes it back as an element holding the name attribute and a single
 * psf:Value child.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;

public class ParameterInit extends PrintTicketNode implements ElementNode
{
	private TypedValue value;
	
	public ParameterInit(String name, TypedValue value)
	{
		super(name);
		
		setValue(value);
	}
	
	ParameterInit(XmpRawNode node)
	{
		super(node.getAttributes().getAttribute("name").getValue());
		// Only the first child node is read as the value; any further children are ignored.
		setValue(new TypedValue(node.getFirstChild()));
	}

	TypedValue getValue()
	{
		return value; 
	}

	private void setValue(TypedValue value)
	{
		this.value = value; 
	}

	@Override
	XmpRawNode toXml(XmlDocument document)
	{
		XmlElement element = document.createElement("psf:ParameterInit", XpsNamespaces.frameworkNamespace);
		element.setAttribute("name", getName());		
		element.appendChild(getValue().toXml(document));
		return element;
	}

	@Override
	PrintTicketNode copy()
	{
		// The copy shares the same TypedValue instance rather than duplicating it.
		return new ParameterInit(getName(), getValue()); 
	}
	
} //ParameterInit
