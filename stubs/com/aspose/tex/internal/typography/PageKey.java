package com.aspose.tex.internal.typography;

/**
 * The font loader's name for a face ({@link com.aspose.tex.internal.fonts.PageKey}).
 */
public class PageKey extends com.aspose.tex.internal.fonts.PageKey
{
	public PageKey(byte[] data, String name, int style)
	{
		super(data, name, style);
	}
}
