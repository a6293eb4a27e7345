/*
 * Represents a psf:ParameterRef node, which carries only a name: parsing reads the name attribute,
 * and toXml writes an empty element carrying it.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;

public class ParameterRef extends PrintTicketNode implements ElementNode
{
	public ParameterRef(String name)
	{
		super(name);		
	}
	
	ParameterRef(XmpRawNode node)
	{
		super(node.getAttributes().getAttribute("name").getValue());
	}

	@Override
	XmpRawNode toXml(XmlDocument document)
	{
		XmlElement element = document.createElement("psf:ParameterRef", XpsNamespaces.frameworkNamespace);
		element.setAttribute("name", getName());
		return element;
	}

	@Override
	PrintTicketNode copy()
	{
		// The name is the only state, so the copy is a new node with the same name.
		return new ParameterRef(getName()); 
	}

}
