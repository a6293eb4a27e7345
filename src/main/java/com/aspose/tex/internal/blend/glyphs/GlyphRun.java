package com.aspose.tex.internal.blend.glyphs;

import com.aspose.tex.internal.blend.FontSpec;

/**
 * The indices of one glyph together with the span of characters it draws, from start to end
 * inclusive.
 */
public class GlyphRun extends FontSpec.Glyph
{
	private final int start;
	private final int end;
	
	public GlyphRun(FontSpec.Glyph glyph, int start, int end)
	{
		setCharacterIndex(glyph.getCharacterIndex());
		setClusterIndex(glyph.getClusterIndex());
		setGlyphIndex(glyph.getGlyphIndex());
		this.start = start;
		this.end = end;
	}
	
	public int getStart()
	{
		return start;
	}
	
	public int getEnd()
	{
		return end;
	}
}
