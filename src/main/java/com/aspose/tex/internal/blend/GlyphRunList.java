package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.blend.glyphs.GlyphRun;
import com.aspose.tex.internal.fonts.GlyphEntry;

/**
 * The glyphs of a text node's placement with the characters each one draws. A glyph spans from
 * its character index up to the next glyph's character index, the last one to the end of the
 * text. Indices past the last glyph give no glyph and the font's own width.
 */
public class GlyphRunList
{
	private final FontSpec glyphs;
	private final int textLength;
	
	public GlyphRunList(FontSpec glyphs, int textLength)
	{
		this.glyphs = glyphs;
		this.textLength = textLength;
	}
	
	public int getCount()
	{
		return glyphs.getCount();
	}
	
	/**
	 * Null for an entry that only moves the origin.
	 */
	public GlyphRun getRun(int index)
	{
		FontSpec.Glyph glyph = index < glyphs.getCount() ? glyphs.getSlot(index).getGlyph() : null;
		if (glyph == null)
		{
			return null;
		}
		int start = glyph.getCharacterIndex();
		int end = textLength - 1;
		for (int i = index + 1; i < glyphs.getCount(); i++)
		{
			FontSpec.Glyph next = glyphs.getSlot(i).getGlyph();
			if (next != null && next.getCharacterIndex() > start)
			{
				end = next.getCharacterIndex() - 1;
				break;
			}
		}
		return new GlyphRun(glyph, start, Math.max(start, end));
	}
	
	/**
	 * The glyph's own outline, or null when it comes from the font.
	 */
	public GlyphEntry getCharacterInfo(int index)
	{
		return index < glyphs.getCount() ? glyphs.getSlot(index).getUserGlyph() : null;
	}
	
	/**
	 * The advance, -1 for the font's own width.
	 */
	public float getWidth(int index)
	{
		return index < glyphs.getCount() ? glyphs.getAdvance(index) : -1;
	}
	
	/**
	 * The glyph's horizontal offset.
	 */
	public float getBearing(int index)
	{
		return index < glyphs.getCount() ? glyphs.getOffsetX(index) : 0;
	}
}
