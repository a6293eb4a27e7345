/*
 * Wraps a string as the psk:PageSourceColorProfileURI parameter, which the RGB and CMYK options
 * reference.
 */
package com.aspose.tex.internal.printticket;

public final class PageSourceColorProfileURI extends StringParameter implements JobAttribute, DocumentAttribute, ProcessAttribute
{

	public PageSourceColorProfileURI(String value)
	{
		super("psk:PageSourceColorProfileURI", value);
	}
}
