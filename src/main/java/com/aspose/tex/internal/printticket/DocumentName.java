/*
 * Wraps a string as the psk:DocumentName page string property.
 */
package com.aspose.tex.internal.printticket;

public final class DocumentName extends PageStringProperty
{
	public DocumentName(String value)
	{
		super("psk:DocumentName", value);
	}
}
