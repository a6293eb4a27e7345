package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the font definition of the maker's font engine: a font program's format and bytes.
 */
public class FontDefinition
{
	private final FontType type;
	private final FontData data;
	
	public FontDefinition(FontType type, FontData data)
	{
		this.type = type;
		this.data = data;
	}
	
	public FontType getType()
	{
		return type;
	}
	
	public FontData getData()
	{
		return data;
	}
}
