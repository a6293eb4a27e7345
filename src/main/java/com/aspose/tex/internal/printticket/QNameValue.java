/*
 * Typed value tagged as xsd:QName; copy creates a new one with the same text.
 */
package com.aspose.tex.internal.printticket;

public final class QNameValue extends TypedValue
{
	public QNameValue(String text)
	{
		super(ValueType.qnameType, text);		
		
	}	 //QNameValue

	@Override
	PrintTicketNode copy()
	{
		return new QNameValue(getText());		
		
	}

} //QNameValue
