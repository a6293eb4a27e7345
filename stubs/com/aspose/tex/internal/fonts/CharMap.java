package com.aspose.tex.internal.fonts;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the char map of the maker's font engine: for the characters added, the glyph
 * each maps to in one face, and those glyphs' outlines.
 */
public class CharMap
{
	private final PageKey face;
	private final Map<Character, Integer> glyphIndices = new HashMap<Character, Integer>();
	private final Map<Integer, GlyphEntry> glyphs = new LinkedHashMap<Integer, GlyphEntry>();
	
	public CharMap(PageKey face)
	{
		this.face = face;
	}
	
	/**
	 * Maps a character and loads its glyph, once per character.
	 */
	public void add(char character)
	{
		if (glyphIndices.containsKey(character))
		{
			return;
		}
		int glyph = face.getGlyphIndex(character);
		glyphIndices.put(character, glyph);
		if (!glyphs.containsKey(glyph))
		{
			glyphs.put(glyph, new GlyphEntry(face.getGlyphOutline(glyph), face.getEmSize()));
		}
	}
	
	/**
	 * The glyph of an added character.
	 */
	public int getGlyphIndex(char character)
	{
		return glyphIndices.get(character);
	}
	
	/**
	 * The glyphs of the added characters by glyph index.
	 */
	public Map<Integer, GlyphEntry> getGlyphs()
	{
		return glyphs;
	}
}
