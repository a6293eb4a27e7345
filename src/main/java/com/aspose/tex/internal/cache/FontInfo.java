package com.aspose.tex.internal.cache;

/**
 * What a font cache knows of a face: the name under which AWT finds it.
 */
public class FontInfo
{
	private final String fontName;
	
	public FontInfo(String fontName)
	{
		this.fontName = fontName;
	}
	
	public String getFontName()
	{
		return fontName;
	}
}
