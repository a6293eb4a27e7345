package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the font factory of the maker's font engine: opens TrueType programs (see
 * {@link TrueTypeFont}), derives new fonts from them and adds glyphs to derived fonts.
 */
public class FontFactory
{
	public static TrueTypeFont open(FontDefinition definition)
	{
		return new TrueTypeFont(new PageKey(definition.getData().getBytes(), null, 0));
	}
	
	/**
	 * A new font drawing its glyphs from the given one: with an empty conversion it holds glyph 0
	 * only and maps no code; otherwise it holds every glyph and maps codes like the source.
	 */
	public static TrueTypeFont convert(FontType type, TrueTypeFont font, ConversionSettings settings)
	{
		return new TrueTypeFont(font, settings.isEmpty());
	}
	
	/**
	 * Appends a glyph of the font's source to the font.
	 * 
	 * @return the glyph's index in the font
	 */
	public static int addGlyph(TrueTypeFont font, TrueTypeFont.Glyph glyph)
	{
		return font.addGlyph(glyph);
	}
}
