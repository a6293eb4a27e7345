package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the numeric glyph identifier of the maker's font engine: a glyph named by its
 * index in the font. The empty id is glyph 0 (.notdef), what a cmap gives for an unmapped code.
 */
public class NumericGlyphId extends GlyphId
{
	private static final NumericGlyphId EMPTY = new NumericGlyphId(0);
	
	private final long value;
	
	public NumericGlyphId(long value)
	{
		this.value = value;
	}
	
	public long getValue()
	{
		return value;
	}
	
	public static NumericGlyphId getEmpty()
	{
		return EMPTY;
	}
	
	/**
	 * True when both are numeric ids of the same index (or both null).
	 */
	public static boolean areEqual(GlyphId a, GlyphId b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		return a instanceof NumericGlyphId && b instanceof NumericGlyphId && ((NumericGlyphId) a).value == ((NumericGlyphId) b).value;
	}
}
