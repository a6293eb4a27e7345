package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.fonts.GlyphEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-glyph placement of a text node: one slot per glyph with its advance (-1 for the font's own
 * width) and its u/v offset.
 */
public class FontSpec
{
	private final List<GlyphSlot> slots;
	
	private FontSpec(List<GlyphSlot> slots)
	{
		this.slots = slots;
	}
	
	/**
	 * Shares the glyph slots of another spec.
	 */
	protected FontSpec(FontSpec source)
	{
		this.slots = source.slots;
	}
	
	public int getCount()
	{
		return slots.size();
	}
	
	public GlyphSlot getSlot(int index)
	{
		return slots.get(index);
	}
	
	public float getAdvance(int index)
	{
		return slots.get(index).getAdvance();
	}
	
	public float getOffsetX(int index)
	{
		return slots.get(index).getOffsetX();
	}
	
	public float getOffsetY(int index)
	{
		return slots.get(index).getOffsetY();
	}
	
	/**
	 * Collects glyphs one by one.
	 */
	public static class Builder
	{
		private final List<GlyphSlot> slots = new ArrayList<GlyphSlot>();
		
		public void addGlyph(float advance, float offsetX, float offsetY)
		{
			slots.add(new GlyphSlot(advance, offsetX, offsetY, null));
		}
		
		/**
		 * @param glyph the glyph's indices, or null for an entry that only moves the origin
		 * @param userGlyph the glyph's own outline, or null to draw it from the font
		 */
		public void addGlyph(Glyph glyph, float advance, float offsetX, float offsetY, GlyphEntry userGlyph)
		{
			slots.add(new GlyphSlot(advance, offsetX, offsetY, userGlyph, glyph));
		}
		
		public FontSpec build()
		{
			return new FontSpec(new ArrayList<GlyphSlot>(slots));
		}
	}
	
	/**
	 * The character, cluster and glyph indices of one glyph of a run.
	 */
	public static class Glyph
	{
		private int characterIndex;
		private int clusterIndex;
		private int glyphIndex;
		
		public int getCharacterIndex()
		{
			return characterIndex;
		}
		
		public void setCharacterIndex(int value)
		{
			characterIndex = value;
		}
		
		public int getClusterIndex()
		{
			return clusterIndex;
		}
		
		public void setClusterIndex(int value)
		{
			clusterIndex = value;
		}
		
		public int getGlyphIndex()
		{
			return glyphIndex;
		}
		
		public void setGlyphIndex(int value)
		{
			glyphIndex = value;
		}
	}
}
