package com.aspose.tex.internal.util;

/**
 * Stand-in for the maker's decoder of hidden string literals. It decodes nothing: the text is
 * handed back as given.
 */
public final class StringDecoder
{
	private StringDecoder()
	{
	}
	
	/**
	 * @return The text unchanged
	 */
	public static String decode(String text)
	{
		return text;
	}
}
