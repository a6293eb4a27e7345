package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the glyph identifier of the maker's font engine: names one glyph of a font.
 * TrueType glyphs are named by index ({@link NumericGlyphId}).
 */
public abstract class GlyphId
{
}
