package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.fonts.GlyphEntry;

/**
 * The placement of one glyph of a text node: its advance (-1 for the font's own width), its u/v
 * offset and, for a glyph drawn from its own outline instead of the font's, that outline.
 */
public class GlyphSlot
{
	private final float advance;
	private final float offsetX;
	private final float offsetY;
	private final GlyphEntry userGlyph;
	private final FontSpec.Glyph glyph;
	
	public GlyphSlot(float advance, float offsetX, float offsetY, GlyphEntry userGlyph)
	{
		this(advance, offsetX, offsetY, userGlyph, null);
	}
	
	/**
	 * @param glyph the glyph's character, cluster and glyph indices, or null when not known
	 */
	public GlyphSlot(float advance, float offsetX, float offsetY, GlyphEntry userGlyph, FontSpec.Glyph glyph)
	{
		this.advance = advance;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.userGlyph = userGlyph;
		this.glyph = glyph;
	}
	
	public float getAdvance()
	{
		return advance;
	}
	
	public float getOffsetX()
	{
		return offsetX;
	}
	
	public float getOffsetY()
	{
		return offsetY;
	}
	
	/**
	 * Null means the glyph comes from the font.
	 */
	public GlyphEntry getUserGlyph()
	{
		return userGlyph;
	}
	
	/**
	 * The glyph's indices; null when not known.
	 */
	public FontSpec.Glyph getGlyph()
	{
		return glyph;
	}
}
