/*
 * Base of every print ticket node: it stores the name given at construction and requires
 * subclasses to build their XML element and a copy.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmpRawNode;

public abstract class PrintTicketNode implements AttributeNode
{
	private String name;

	public PrintTicketNode(String name)
	{
		setName(name); 
	}

	@Override
	public String getName()
	{
		return name; 
	}

	private void setName(String name)
	{
		this.name = name;
	}

	/**
	 * These abstract methods are package-private, so only classes in this package can implement
	 * them.
	 */
	abstract XmpRawNode toXml(XmlDocument document);
	abstract PrintTicketNode copy();

} //PrintTicketNode
