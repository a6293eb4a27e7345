package com.aspose.tex.internal.fonts;

import org.apache.fontbox.ttf.CmapSubtable;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the character map of the maker's font engine: one cmap subtable of a TrueType
 * program, read through FontBox.
 */
public class CharacterMap
{
	private final CmapSubtable cmap;
	private final int glyphCount;
	
	CharacterMap(CmapSubtable cmap, int glyphCount)
	{
		this.cmap = cmap;
		this.glyphCount = glyphCount;
	}
	
	/**
	 * Every mapped code, ascending.
	 */
	public List<Long> getCodes()
	{
		TreeSet<Long> codes = new TreeSet<Long>();
		for (int glyph = 0; glyph < glyphCount; glyph++)
		{
			List<Integer> glyphCodes = cmap.getCharCodes(glyph);
			if (glyphCodes != null)
			{
				for (int code : glyphCodes)
				{
					codes.add((long) code);
				}
			}
		}
		return new ArrayList<Long>(codes);
	}
	
	/**
	 * The glyph a code maps to, 0 when none.
	 */
	public long getGlyphIndex(char code)
	{
		return cmap.getGlyphId(code);
	}
}
