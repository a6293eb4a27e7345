/*
 * Merges glyphs from two fonts into a new TTF font whose character map gives each chosen glyph its
 * own character code. Each public merge method builds a dictionary from character code to glyph,
 * source font first and target font second. When both sides use the same code, one side is moved
 * to another code that its cmap maps to the same glyph. buildMergedFont then creates the new font
 * with MergedFontBuilder, makes sure it has a cmap subtable chosen from the input fonts, and maps
 * each collected glyph's index in the new font to its code. Conflicts that cannot be resolved,
 * glyphs that cannot be read and a source font without a cmap all end in FontException.
 */
package com.aspose.tex.internal.fonts;

import com.aspose.tex.internal.collections.Dictionary;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.StringUtils;

import java.util.Map;
import java.util.Set;

/**
 * Holds the two input fonts for every merge call; each call builds its own new font through a
 * fresh MergedFontBuilder.
 */
class CmapMerger implements FontMerger
{
	/**
	 * This platform and encoding pair is used for the new font's subtable when neither input font
	 * has a Unicode subtable.
	 */
	private static final int windowsPlatformId = 3;    
	private static final int unicodeEncodingId = 1;
	/**
	 * The {0} placeholder receives the conflicting code; the same string is also passed as the
	 * second argument when MergedFontBuilder creates its font.
	 */
	private static final String duplicateCodeMessage = "Character code {0} is duplicated for both fonts";
	private Font sourceFont;
	private Font targetFont;
	
	/**
	 * Only stores the fonts; no check is made until a merge method runs.
	 */
	public CmapMerger(Font sourceFont, Font targetFont)
	{
		this.sourceFont = sourceFont;
		this.targetFont = targetFont;
	}
	
    /**
     * Every source glyph is collected before any target glyph, so when both map to one code the
     * target glyph is the one moved. Example: if both lists yield code 65, the source glyph keeps
     * 65 and the target glyph takes another code its cmap gives it, or the merge fails.
     */
    @Override
    public Font mergeByGlyphs(GlyphId[] sourceGids, GlyphId[] destGids, String newFontName)
    {
		// This method checks the source cmap up front. The other merge methods reach the source
		// cmap through selectCmapSubtable, which checks it as well.
		if (sourceFont.getCmapTable() == null || sourceFont.getCmapTable().getCmap() == null)            
			throw new FontException(StringUtils.format("Source font '{0}' has no cmap table", new Object[]{sourceFont.getName()}));

		Dictionary<Long, Glyph> glyphs = new Dictionary<Long, Glyph>();
		for (GlyphId sourceGid : sourceGids)
			addGlyphToFont(sourceFont, sourceGid, glyphs);
		for (GlyphId destGid : destGids)
			addGlyphToFont(targetFont, destGid, glyphs);

		return buildMergedFont(sourceFont, targetFont, glyphs, newFontName);
    }

	/**
	 * Each code found in both arrays is resolved before glyphs are collected: first by moving the
	 * source entry, otherwise by moving the target entry. The arrays are the caller's own, so
	 * replaced codes are written into them. Example: both arrays hold 65, the source cmap maps 65
	 * and 97 to one glyph, and 97 is in neither array; the source array's 65 becomes 97.
	 */
	@Override
	public Font mergeByCharCodes(long[] sourceCharCodes, long[] destCharCodes, String newFontName)
    {
        long[] srcCharCodes = sourceCharCodes;
        long[] dstCharCodes = destCharCodes;
        Long[] conflictingCodes = commonCharCodes(srcCharCodes, dstCharCodes);
		if (conflictingCodes.length != 0)
		{
            for (long code : conflictingCodes)
			{
                // try find free code for both fonts
				int suitableCode = findFreeCode(code, sourceFont, srcCharCodes, dstCharCodes);
				if (suitableCode == -1)
				{
                    suitableCode = findFreeCode(code, targetFont, srcCharCodes, dstCharCodes);
                    if (suitableCode == -1)
						throw new FontException(StringUtils.format(duplicateCodeMessage, new Object[]{code}));

                    int conflictPlace = indexOf(dstCharCodes, code);
                    if (conflictPlace == -1)
						throw new FontException(StringUtils.format(duplicateCodeMessage, new Object[]{code}));

                        dstCharCodes[conflictPlace] = ArrayFactory.castToLong(suitableCode, 9);
				}
				else
				{
                    int conflictPlace = indexOf(srcCharCodes, code);
                    if (conflictPlace == -1)
						throw new FontException(StringUtils.format(duplicateCodeMessage, new Object[]{code}));
                        srcCharCodes[conflictPlace] = ArrayFactory.castToLong(suitableCode, 9);
				}
			}
		}
        // Source codes go in first, so any code still shared here, or repeated within one array,
        // makes addCharCodeToFont throw.
        Dictionary<Long, Glyph> glyphs = new Dictionary<Long, Glyph>();
        for (long srcCode : srcCharCodes)
			addCharCodeToFont(sourceFont, srcCode, glyphs);
        for (long dstCode : dstCharCodes)
			addCharCodeToFont(targetFont, dstCode, glyphs);
		return buildMergedFont(sourceFont, targetFont, glyphs, newFontName);
    }

	/**
	 * Works like mergeByCharCodes, but the alternative code is searched among the codes of the
	 * glyph id the map itself holds. A moved entry is removed from the caller's map and put back
	 * under its new key, so the caller sees the renumbered map.
	 */
	@Override
	public Font mergeByCharMaps(Map<Long, GlyphId> sourceCmap, Map<Long, GlyphId> destCmap, String newFontName)
    {
        Map<Long, GlyphId> srcCmap = sourceCmap;
        Map<Long, GlyphId> dstCmap = destCmap;
        // The shared keys are copied into an array first, so changing the maps inside the loop
        // does not disturb the iteration.
        Long[] conflictingCodes = commonCharKeys(srcCmap, dstCmap);
		if (conflictingCodes.length != 0)
		{
            for (long code : conflictingCodes)
			{
                // try find free code for both fonts
                int suitableCode = findFreeCodeInSets(srcCmap.get(code), sourceFont, srcCmap.keySet(), dstCmap.keySet());
				if (suitableCode == -1)
				{
                    suitableCode = findFreeCodeInSets(dstCmap.get(code), targetFont, srcCmap.keySet(), dstCmap.keySet());
                    if (suitableCode == -1)
                        throw new FontException(StringUtils.format(duplicateCodeMessage, new Object[]{ArrayFactory.toObject(Long.valueOf(code))}));

                    GlyphId glyphIdToMove = dstCmap.get(code);
                    dstCmap.remove(code);
                    dstCmap.put(ArrayFactory.castToLong(suitableCode, 9), glyphIdToMove);
                }
				else
				{
                    GlyphId glyphIdToMove = srcCmap.get(code);
                    srcCmap.remove(code);
                    srcCmap.put(ArrayFactory.castToLong(suitableCode, 9), glyphIdToMove);
                }
            }
        }
		
        // Each resolved conflict leaves its code in one map only and the new key in neither before
        // the move, so the key sets share no code here and target entries never overwrite source
        // ones.
        Dictionary<Long, Glyph> glyphs = new Dictionary<Long, Glyph>();
            for(long code: srcCmap.keySet())
				addGlyphWithCode(sourceFont, srcCmap.get(code), code, glyphs);
            for(long code: dstCmap.keySet())
				addGlyphWithCode(targetFont, dstCmap.get(code), code, glyphs);
		return buildMergedFont(sourceFont, targetFont, glyphs, newFontName);
    }

	/**
	 * The code comes from the font's glyph mapping; if the dictionary already holds it, another
	 * code of the same glyph is used instead.
	 */
	private void addGlyphToFont(Font font, GlyphId glyphId, Dictionary<Long, Glyph> glyphs)
    {
        long code = font.getGlyphMapping().getCharCode(glyphId);

		if (!glyphs.containsKey(code))
		{
			addGlyphWithCode(font, glyphId, code, glyphs);
		}
		else
		{
			// the code is already taken, so another code of the same glyph is used
			addCodeWithGlyph(font, code, glyphId, glyphs);
		}
    }

	/**
	 * Unlike addGlyphWithCode, this refuses a code already present, and it finds the glyph through
	 * the font's mapping for that code.
	 */
	private void addCharCodeToFont(Font font, long code, Dictionary<Long, Glyph> glyphs)
    {
		if(glyphs.containsKey(code))
			throw new FontException(StringUtils.format(duplicateCodeMessage, new Object[]{ArrayFactory.toObject(Long.valueOf(code))}));
		
        GlyphId glyphId = font.getGlyphMapping().getGlyphId(code);
        Glyph glyph = font.getGlyph(glyphId);
        if(glyph == null)
			throw new FontException(StringUtils.format("Can't access glyph with Id = {0}", new Object[]{glyphId}));

		glyphs.put(code, glyph);
    }

	/**
	 * Overwrites any glyph already stored under the code; the callers check for conflicts before
	 * calling.
	 */
	private void addGlyphWithCode(Font font, GlyphId glyphId, long code, Dictionary<Long, Glyph> glyphs)
    {
        Glyph glyph = font.getGlyph(glyphId);
        if(glyph == null)
			throw new FontException(StringUtils.format("Can't access glyph with Id = {0}", new Object[]{glyphId}));

        // add current code for glyph
		glyphs.put(code, glyph);
    }

	/**
	 * Drops the conflicting code from the glyph's codes and takes the first remaining one not yet
	 * in the dictionary. It throws when the glyph has no other code, such as a glyph reached only
	 * through a taken code 65, and also when every other code is taken too.
	 */
	private void addCodeWithGlyph(Font font, long code, GlyphId newGlyphId, Dictionary<Long, Glyph> glyphs)
    {
        NodeList<Long> codes = getCharCodesOfGlyph(font, newGlyphId);

        int index = codes.indexOf(code);
		if (index != -1)
            codes.removeAt(index);
		if (codes.size() == 0)
            throw new FontException(StringUtils.format("Can't add glyph with Id = {0} to destination font.Character code for this glyph = {1} conflicts with character code for another glyph", new Object[]{newGlyphId, ArrayFactory.toObject(Long.valueOf(code))}));

        for(long alternativeCode: codes)
		{
            if(glyphs.containsKey(alternativeCode))
                continue;
            addGlyphWithCode(font, newGlyphId, alternativeCode, glyphs);
            return;
        }
		throw new FontException(StringUtils.format("Can't add glyph with Id = {0} to destination font.There are no appropriate character codes for this glyph", new Object[]{newGlyphId}));
    }

	/**
	 * Returns an empty list instead of throwing for a glyph id that is not a SimpleGlyphId or a
	 * font without a cmap; callers read that as no alternative code. With a Unicode subtable, only
	 * that subtable is searched.
	 */
	private NodeList<Long> getCharCodesOfGlyph(Font font, GlyphId glyphId)
    {
        NodeList<Long> codes = new NodeList<Long>();
        // only simple glyph ids are looked up
        if (!(ArrayFactory.isInstanceOf(glyphId, SimpleGlyphId.class)))
            return codes;
        if (font.getCmapTable() == null || font.getCmapTable().getCmap() == null)
			return codes;

        Cmap cmap = font.getCmapTable().getCmap();
        CmapSubtable unicodeEncoding = cmap.getUnicodeSubtable();

		if (unicodeEncoding != null)
		{
			collectMatchingCodes(ArrayFactory.castTo(glyphId, SimpleGlyphId.class), unicodeEncoding, codes);
		}
		else
		{
            // without a Unicode subtable all subtables are searched
            for (Cmap.Entry entry : cmap.getSubtables())
			{
                // Subtables are fetched by each entry's platform and encoding, so a pair shared by
                // several entries is visited more than once; collectMatchingCodes skips codes
                // already listed.
                CmapSubtable[] subtables = cmap.getSubtables(entry.getPlatformId(), entry.getEncodingId());
				if (subtables.length == 0)
                    continue;
                for(CmapSubtable subtable : subtables)
					collectMatchingCodes(ArrayFactory.castTo(glyphId, SimpleGlyphId.class), subtable, codes);
            }
        }
        return codes;
    }

	/**
	 * Scans every code of the subtable and keeps those whose glyph index equals this glyph's
	 * index, in subtable order and without repeats.
	 */
	private void collectMatchingCodes(SimpleGlyphId glyphId, CmapSubtable subtable, NodeList<Long> codes)
    {
        for (long code : subtable.getCharCodes())
		{
            if (ArrayFactory.castToLong(Long.valueOf(glyphId.getIndex()), 10) ==
				 ArrayFactory.castToLong(Long.valueOf(subtable.getGlyphId(code)), 10))
			{
				if (!codes.containsItem(Long.valueOf(code)))
					codes.addItem(Long.valueOf(code));
			}
        }
    }

	private void ensureUnicodeSubtable(Font font)
    {
        ensureSubtable(font, windowsPlatformId, unicodeEncodingId);
    }

	/**
	 * Adds a subtable only when the pair is missing, so an existing one keeps its mappings; the
	 * font must already have a cmap table and cmap.
	 */
	private void ensureSubtable(Font font, int platformId, int encodingId)
    {
        if (font.getCmapTable().getCmap().getSubtables(platformId, encodingId).length == 0)
            font.getCmapTable().getCmap().addSubtable(ArrayFactory.castToInt(Integer.valueOf(platformId), 8), ArrayFactory.castToInt(Integer.valueOf(encodingId), 8), 4);
    }

	/**
	 * The platform and encoding come from the source font's Unicode subtable, else from the
	 * reference font's, else from the windowsPlatformId and unicodeEncodingId pair. The result is
	 * the new font's first subtable for that pair, which exists because ensureSubtable has just
	 * run.
	 */
	private CmapSubtable selectCmapSubtable(Font sourceFont, Font refFont, Font newFont)
    {
		if (sourceFont.getCmapTable() == null || sourceFont.getCmapTable().getCmap() == null)
			throw new FontException(StringUtils.format("Source font '{0}' has no cmap table", new Object[]{sourceFont.getName()}));
        CmapSubtable subtable = sourceFont.getCmapTable().getCmap().getUnicodeSubtable();
		if (subtable != null)
		{
			ensureSubtable(newFont, subtable.getPlatformId(), subtable.getEncodingId());
		}
		else
		{
			if (refFont.getCmapTable() != null && refFont.getCmapTable().getCmap() != null)
			{
				subtable = refFont.getCmapTable().getCmap().getUnicodeSubtable();
				if(subtable != null)
					ensureSubtable(newFont, subtable.getPlatformId(), subtable.getEncodingId());
				else
					ensureUnicodeSubtable(newFont);
			}
			else
			{
				ensureUnicodeSubtable(newFont);
			}
		}
        CmapSubtable result;
		if (subtable != null)
		{
            result = newFont.getCmapTable().getCmap().getSubtables(subtable.getPlatformId(),
																   subtable.getEncodingId())[0];
		}
		else
		{
            result = newFont.getCmapTable().getCmap().getSubtables(windowsPlatformId, unicodeEncodingId)[0];
        }
        return result;
    }

	/**
	 * selectCmapSubtable runs before any mapping is added, so the new font already holds the
	 * chosen subtable. For each code, getGlyphIndex gives the glyph's index in the new font, and
	 * that index is mapped to the code.
	 */
	private Font buildMergedFont(Font sourceFont, Font targetFont, Dictionary<Long, Glyph> glyphs, String fontName)
    {
        Font font = (new MergedFontBuilder(sourceFont, fontName)).getFont();
        selectCmapSubtable(sourceFont, targetFont, font);
        for (long code : glyphs.keySet())
		{
			int glyphId = font.getGlyphIndex(glyphs.get(code));
            font.getGlyphMapping().addMapping(ArrayFactory.castToLong(Integer.valueOf(glyphId), 8), code);
        }
        return font;
    }

	/**
	 * Looks for another code that the font maps to the same glyph as the conflicting code and that
	 * is in neither array. It returns -1 when there is none, including when the code maps to the
	 * notdef glyph. The conflicting code itself is never returned, since it lies in both arrays.
	 */
	private int findFreeCode(long conflictingCode, Font font, long[] srcCharCodes, long[] dstCharCodes)
    {
        GlyphId charGlyph = font.getGlyphMapping().getGlyphId(conflictingCode);
		if (GlyphTypes.isNotDef(charGlyph))
            return -1;
        NodeList<Long> codes = getCharCodesOfGlyph(font, charGlyph);
		if (codes.size() == 0)
            return -1;
        for (long newCode : codes)
		{
            int indexInSrc = indexOf(srcCharCodes, newCode);
            int indexInDst = indexOf(dstCharCodes, newCode);
			if (indexInSrc == -1 && indexInDst == -1)
                return ArrayFactory.castToInt(newCode, 10);
        }
        return -1;
    }

	/**
	 * Same search as findFreeCode, but it starts from a glyph id given by the caller and tests
	 * membership in the two key sets.
	 */
	private int findFreeCodeInSets(GlyphId codedGlyph, Font fontForCodedGlyph, Set<Long> srcCodes, Set<Long> dstCodes)
    {
		if (GlyphTypes.isNotDef(codedGlyph))
            return -1;
        NodeList<Long> codes = getCharCodesOfGlyph(fontForCodedGlyph, codedGlyph);
		if (codes.size() == 0)
            return -1;
        for (long newCode : codes)
		{
			int indexInSrc = 0;
			int indexInDst = 0;
            boolean containsInSrc = srcCodes.contains(newCode);
            boolean containsInDst = dstCodes.contains(newCode);
			if (!containsInSrc && !containsInDst)
                return ArrayFactory.castToInt(newCode, 10);
        }
        return -1;
    }

	/**
	 * Lists each source code that also appears in the target array, once per source occurrence.
	 * Example: source {65, 65, 66} and target {65} give {65, 65}.
	 */
	private Long[] commonCharCodes(long[] srcCharCodes, long[] dstCharCodes)
    {
        NodeList<Long> result = new NodeList<Long>();
        for (long code : srcCharCodes)
		{
            int index = indexOf(dstCharCodes, code);
            if(index != -1)
				result.addItem(Long.valueOf(code));
        }
        return result.toArray(new Long[0]);
    }

	private Long[] commonCharKeys(Map<Long, GlyphId> srcCmap, Map<Long, GlyphId> dstCmap)
    {
        NodeList<Long> result = new NodeList<Long>();
        for (long code : srcCmap.keySet())
		{
            if(dstCmap.containsKey(code))
                result.addItem(Long.valueOf(code));
        }
        return result.toArray(new Long[0]);
    }

	/**
	 * Linear scan that returns the first matching index, or -1.
	 */
	private static int indexOf(long[] codes, long code)
	{
		for (int i = 0; i < codes.length; i++)
			if (codes[i] == code)
				return i;
		return -1;
	}

	/**
	 * The font field is set after super(sourceFont) returns and before the rest of the constructor
	 * runs, so setFont and the name records act on a newly created TTF font.
	 */
	private static class MergedFontBuilder extends FontBuilder
	{
        private Font font = (Font) FontFactory.createFont(FontType.TTF, duplicateCodeMessage, new FontOptions(true));
        private static final String defaultVersion = "1.0";
        private static final String nameFormat = "{0} {1}:Version {2}";

		public MergedFontBuilder(Font sourceFont, String fontName)
			{
				super(sourceFont);
				// The head version reached through the cmap table is raised to 255 when lower and
				// left unchanged otherwise.
				if(ArrayFactory.castValue(Integer.valueOf(font.getCmapTable().getHead().getVersion()), 8) < 255)
				{
					font.getCmapTable().getHead().setVersion(255);
				}
				setFont(font);
				setNameRecords(fontName);
			}

		public Font getFont() { return font; }

		/**
		 * Family, full and PostScript names all become fontName. The unique id joins the name, the
		 * subfamily and the version, so fontName "Merged" with no subfamily gives "Merged
		 * Regular:Version 1.0".
		 */
		private void setNameRecords(String fontName)
		{
			font.getCmapTable().getNameTable().setRecord(NameIds.FAMILY_NAME, fontName);
			font.getCmapTable().getNameTable().setRecord(NameIds.FULL_NAME, fontName);
			font.getCmapTable().getNameTable().setRecord(NameIds.POSTSCRIPT_NAME, fontName);
			String subfamily = font.getCmapTable().getNameTable().getRecord(NameIds.SUBFAMILY_NAME);
			if(StringUtils.isNullOrEmpty(subfamily))
				subfamily = "Regular";
			font.getCmapTable().getNameTable()
				.setRecord(NameIds.UNIQUE_ID, StringUtils.format(nameFormat, new Object[]{fontName, subfamily, defaultVersion}));
			font.getCmapTable().getNameTable().setRecord(NameIds.VERSION_STRING, defaultVersion);
		}
	}
}
