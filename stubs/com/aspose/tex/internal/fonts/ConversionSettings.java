package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the conversion settings of the maker's font engine.
 */
public class ConversionSettings
{
	private final boolean empty;
	
	/**
	 * @param empty true makes the converted font start with glyph 0 (.notdef) only and an empty
	 *            cmap, for glyphs and mappings to be added one by one
	 */
	public ConversionSettings(boolean empty)
	{
		this.empty = empty;
	}
	
	public boolean isEmpty()
	{
		return empty;
	}
}
