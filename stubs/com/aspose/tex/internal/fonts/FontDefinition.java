package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the font definition of the maker's font engine: a font program's bytes (only
 * TrueType is read).
 */
public class FontDefinition
{
	private final FontData data;
	
	public FontDefinition(FontType type, FontData data)
	{
		this.data = data;
	}
	
	public FontData getData()
	{
		return data;
	}
}
