/*
 * Wraps a string as the psk:PageSourceColorProfileEmbedded parameter, which the RGB and CMYK
 * profile options reference.
 */
package com.aspose.tex.internal.printticket;

public final class PageSourceColorProfileEmbedded extends StringParameter implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageSourceColorProfileEmbedded(String value)
	{
		super("psk:PageSourceColorProfileEmbedded", value);
	}

}
