package com.aspose.tex.internal.typography;

/**
 * Stand-in for the face of the maker's font loader: its name for a
 * {@link com.aspose.tex.internal.fonts.PageKey}.
 */
public class PageKey extends com.aspose.tex.internal.fonts.PageKey
{
	public PageKey(byte[] data, String name, int style)
	{
		super(data, name, style);
	}
}
