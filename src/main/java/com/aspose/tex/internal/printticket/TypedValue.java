/*
 * Holds a value type and a text, and writes them as a psf:Value element whose xsi type attribute
 * names the type and whose text content is the value. The inherited node name is always null,
 * because the text is kept in its own field. Parsing defaults to xsd:string when the xsi:type
 * attribute is absent.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;

public class TypedValue extends PrintTicketNode implements SourceOption, NoteOption
{
	private ValueType valueType;
	private String text;

	TypedValue(ValueType valueType, String text)
	{
		super(null); 
		this.valueType = ValueType.stringType;
		this.valueType = valueType;
		setName(text); 
	}

	TypedValue(XmpRawNode node)
	{
		super(null); 
		this.valueType = ValueType.stringType;
		if (node.getAttributes().getAttribute("xsi:type") != null) {
			// Known type names map to the shared ValueType instances; any other name makes
			// fromTypeName throw, which fails the parse.
			this.valueType = ValueType.fromTypeName(node.getAttributes().getAttribute("xsi:type").getValue());
		}
		// Takes the node's text content as the value.
		setName(node.getText());
	}

	ValueType getValueType()
	{
		return valueType; 
	}

	
	public String getText()
	{
		return text; 
	}

	private void setName(String text)
	{
		this.text = text;
	}

	@Override
	XmpRawNode toXml(XmlDocument document)
	{
		XmlElement element = document.createElement("psf:Value", XpsNamespaces.frameworkNamespace);
		// For a StringValue holding psk:PickOne, this writes type xsd:string in the XML Schema
		// instance namespace and psk:PickOne as the element text.
		element.setAttributeNS("type", XpsNamespaces.xsiNamespace, valueType.getName());
		element.appendChild(document.createText(getText()));
		return element;
	}

	@Override
	PrintTicketNode copy()
	{
		return new TypedValue(valueType, getText()); 
	}

} //TypedValue
