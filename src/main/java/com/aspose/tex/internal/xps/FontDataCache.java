/*
 * Caches font data for one shared instance, keyed mostly by PageKey: fonts opened from each key's
 * bytes, image nodes per glyph of a font, metrics recorded per character code, glyph counts, and
 * glyph-to-code maps built from each font's Unicode cmap. Callers record metrics with
 * putGlyphMetrics, then call rebuildFonts. That call takes the recorded metrics, clears them and
 * the glyph counts, and saves, for each key, a TrueType copy whose encoding maps the recorded
 * codes to their glyphs. Every write to the five maps happens under the one static lock; the
 * lookups read the maps directly.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.fonts.CharacterMap;
import com.aspose.tex.internal.fonts.ConversionSettings;
import com.aspose.tex.internal.fonts.FontData;
import com.aspose.tex.internal.fonts.FontDefinition;
import com.aspose.tex.internal.fonts.FontFactory;
import com.aspose.tex.internal.fonts.FontUtilities;
import com.aspose.tex.internal.fonts.FontType;
import com.aspose.tex.internal.fonts.NameId;
import com.aspose.tex.internal.fonts.NumericGlyphId;
import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.fonts.TrueTypeFont;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FontDataCache
{
    /**
     * Fonts opened from each key's data by loadFont; the first font stored for a key is kept.
     */
    private final Map < PageKey, TrueTypeFont > fontsByKey = new HashMap<PageKey, TrueTypeFont>();
    /**
     * For each font, its glyph indices mapped to the image node stored first for that index.
     */
    private final Map < TrueTypeFont, Map < Integer,
        com.aspose.tex.internal.blend.ImageNode >> glyphMaps = new HashMap < TrueTypeFont,
        Map < Integer, com.aspose.tex.internal.blend.ImageNode >> ();
    /**
     * For each key, character code to the glyph and width recorded last; rebuildFonts drains this
     * map.
     */
    private final Map < PageKey, Map < Long, GlyphMetrics >> metricsByKey = new HashMap < PageKey,
        Map < Long, GlyphMetrics >> ();
    private final Map < PageKey, Long > glyphCounts = new HashMap<PageKey, Long>();
    /**
     * For each key, glyph index to the Unicode codes that the cmap maps to it, built lazily by
     * getCharCodes.
     */
    private final Map < PageKey, Map < Long,
        List < Long >>> reverseCmaps = new HashMap < PageKey,
        Map < Long, List < Long >>> ();
    private static FontDataCache instance;
    /**
     * Static, so every write from any caller is serialized on the same monitor.
     */
    private static Object lock = new Object();

    /**
     * Creates the instance on first call; later calls return that same object until the process
     * ends.
     */
    static synchronized FontDataCache getInstance()
    {
        return instance != null ? instance : (instance = new FontDataCache());
    }

    /**
     * Returns the font through font[0], which is left null on a miss.
     */
    boolean tryGetFont(PageKey key, TrueTypeFont[] font)
    {
        font[0] = fontsByKey.get(key);
        if (font[0] == null)
        {
            return false;
        }

        return true;
    }

    void putFont(PageKey key, TrueTypeFont font)
    {
        // The check before the lock returns early for a key already stored; the check inside
        // repeats it, so a concurrent put cannot replace the first font.
        if (fontsByKey.containsKey(key)) return;
        synchronized (lock)
        {
            if (fontsByKey.containsKey(key)) return;
            fontsByKey.put(key, font);
        }
    }

    boolean tryGetGlyph(TrueTypeFont font, int glyphIndex, com.aspose.tex.internal.blend.ImageNode[] glyph)
    {
        // Cleared first, so a miss on either map leaves glyph[0] null.
        glyph[0] = null;
        Map<Integer, com.aspose.tex.internal.blend.ImageNode> fontGlyphs = glyphMaps.get(font);
        if (fontGlyphs == null)
        {
            return false;
        }

        if ((glyph[0] = fontGlyphs.get(glyphIndex)) == null)
        {
            return false;
        }

        return true;
    }

    void putGlyph(TrueTypeFont font, int glyphIndex, com.aspose.tex.internal.blend.ImageNode glyph)
    {
        synchronized (lock)
        {
            Map<Integer, com.aspose.tex.internal.blend.ImageNode> fontGlyphs = glyphMaps.get(font);
            if (fontGlyphs == null)
            {
                // The first glyph of a font creates its inner map with this entry and returns.
                glyphMaps.put(font, fontGlyphs = new HashMap<Integer, com.aspose.tex.internal.blend.ImageNode>());
                fontGlyphs.put(glyphIndex, glyph);
                return;
            }

            // An index already present keeps its first node, as in putFont.
            if (!fontGlyphs.containsKey(glyphIndex)) fontGlyphs.put(glyphIndex, glyph);
        }
    }

    void putGlyphMetrics(PageKey key, long charCode, long glyphIndex, double width)
    {
        synchronized (lock)
        {
            Map<Long, GlyphMetrics> metrics = metricsByKey.get(key);
            if (metrics == null)
            {
                metricsByKey.put(key, metrics = new HashMap<Long, GlyphMetrics>());
            }

            // Overwrites any earlier metrics for the same code, so the last width and glyph
            // recorded win.
            metrics.put(charCode, new GlyphMetrics(glyphIndex, width));
        }
    }

    /**
     * Returns null when nothing was recorded for the key or for the code.
     */
    GlyphMetrics getGlyphMetrics(PageKey key, long charCode)
    {
        Map<Long, GlyphMetrics> metrics = metricsByKey.get(key);
        if (metrics == null)
        {
            return null;
        }

        return metrics.get(charCode);
    }

    void setGlyphCount(PageKey key, long glyphCount)
    {
        synchronized (lock)
        {
            glyphCounts.put(key, glyphCount);
        }
    }

    long getGlyphCount(PageKey key)
    {
        Long glyphCount = glyphCounts.get(key);
        if (glyphCount == null)
        {
            // An unknown key reads as zero glyphs.
            return 0;
        }

        return glyphCount;
    }

    Map<PageKey, PageKey> rebuildFonts()
    {
        Map<PageKey, PageKey> results = new HashMap<PageKey, PageKey>();
        Map < PageKey, Map < Long, GlyphMetrics >> snapshot;
        synchronized (lock)
        {
            // Copies only the outer map; after the clear, later putGlyphMetrics calls start fresh
            // inner maps that the rebuild loop never sees.
            snapshot = new HashMap < PageKey, Map < Long, GlyphMetrics >> (metricsByKey);
            metricsByKey.clear();
            // Glyph counts are dropped with the metrics, while fonts, glyph nodes and reverse
            // cmaps stay cached.
            glyphCounts.clear();
        }

        for (Map.Entry < PageKey, Map < Long, GlyphMetrics >> fontEntry : snapshot.entrySet())
        {
            TrueTypeFont originalFont = loadFont(fontEntry.getKey());
            // The TTF copy takes its style info and name from the source font; the name goes into
            // the family, full and PostScript records before updateTables runs, and copyTables
            // runs last.
            // A full copy: the glyph indices recorded in the metrics stay valid in it.
            TrueTypeFont font = com.aspose.tex.internal.util.TypeCast.castTo(FontFactory.convert(FontType.TTF,
                originalFont, new ConversionSettings(false)), TrueTypeFont.class);
            font.getFontInfo().setWeight(originalFont.getFontInfo().getWeight());
            font.getFontInfo().setWidth(originalFont.getFontInfo().getWidth());
            font.getFontInfo().setSlant(originalFont.getFontInfo().getSlant());
            font.getFontInfo().setFamilyClass(originalFont.getFontInfo().getFamilyClass());
            font.getFontInfo().setPanose(originalFont.getFontInfo().getPanose());
            font.setFontName(originalFont.getFontName());
            FontUtilities.setName(font.getTables().getNameTable(), NameId.FAMILY_NAME, font.getFontName());
            FontUtilities.setName(font.getTables().getNameTable(), NameId.FULL_NAME, font.getFontName());
            FontUtilities.setName(font.getTables().getNameTable(), NameId.POSTSCRIPT_NAME, font.getFontName());
            FontUtilities.updateTables(font);
            FontUtilities.copyTables(originalFont, font);

            for (long i = 0; i < font.getNumberOfGlyphs(); i += 1)
            {
                // Codes come from the source font's Unicode cmap under the original key, so each
                // glyph in the copy gets the same Unicode codes it had there.
                List<Long> codes = getCharCodes(fontEntry.getKey(), new NumericGlyphId(i));
                if (codes != null)
                {
                    for (long code : codes)
                    {
                        font.getEncoding().mapGlyphToChar(i, (char)code);
                    }
                }
            }

            for (Map.Entry < Long, GlyphMetrics > glyphEntry : fontEntry.getValue().entrySet())
            {
                // Codes above 65535 do not fit a 16-bit char, so they get no mapping.
                if (glyphEntry.getKey() > 65535) continue;
                // Code 0 is mapped through the code resolved for glyph 0
                if (glyphEntry.getKey() == 0)
                {
                    font.getEncoding().mapCodeToGlyph(FontUtilities.resolveCode(font, font.getGlyph(new NumericGlyphId(0))),
                        glyphEntry.getValue().glyphIndex);
                    continue;
                }

                // A recorded code 65 with glyph index 36 maps code 65 to glyph 36 in the copy.
                font.getEncoding().mapCodeToGlyph(glyphEntry.getKey(), glyphEntry.getValue().glyphIndex);
            }

            java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
            font.save(stream);
            // The result maps each old key to a new key that holds the saved bytes, the copy's
            // name and the old key's style.
            results.put(fontEntry.getKey(), new PageKey(stream.toByteArray(),
                font.getFontName(), fontEntry.getKey().getStyle()));
        }

        return results;
    }

    private TrueTypeFont loadFont(PageKey key)
    {
        // One-element array used as the out parameter of tryGetFont.
        TrueTypeFont[] result = new TrueTypeFont[] {null};
        if (tryGetFont(key, result))
        {
            return result[0];
        }

        // The face holds the whole program in memory.
        result[0] = FontFactory.open(new FontDefinition(FontType.TTF, new FontData(key.getData())));
        // If another caller stored a font for this key first, the cache keeps that one, but this
        // call still returns the font it just opened.
        putFont(key, result[0]);
        return result[0];
    }

    List<Long> getCharCodes(PageKey key, NumericGlyphId glyph)
    {
        TrueTypeFont font = com.aspose.tex.internal.util.TypeCast.castTo(loadFont(key), TrueTypeFont.class);
        final CharacterMap cmap = font.getTables().getCmapTable().getUnicodeMapping();
        // Without a Unicode mapping no codes can be found, so every glyph gets null.
        if (cmap == null) return null;
        Map<Long, List<Long>> reverseCmap = reverseCmaps.get(key);
        // The glyph-to-codes map is built from the cmap on first use
        if (reverseCmap == null)
        {
            reverseCmap = new HashMap<Long, List<Long>>();
            for (long code : cmap.getCodes())
            {
                // The code is cast to a 16-bit char before lookup, so codes above 65535 wrap
                // around.
                long cmapGlyph = cmap.getGlyphIndex((char)code);
                // Codes mapped to glyph 0 are skipped, so glyph 0 never collects codes here.
                if (cmapGlyph == 0) continue;
                List<Long> glyphCodes = reverseCmap.get(cmapGlyph);
                if (glyphCodes == null)
                {
                    reverseCmap.put(cmapGlyph, glyphCodes = new ArrayList<Long>());
                }

                if (!glyphCodes.contains((char)code))
                {
                    glyphCodes.add(code);
                }
            }

            synchronized (lock)
            {
                // Only the first map built for a key is stored; a map built in parallel is still
                // used by its own call.
                if (!reverseCmaps.containsKey(key)) reverseCmaps.put(key, reverseCmap);
            }
        }

        // Indices outside 0 up to the maxp glyph count give null, even though the map is already
        // built; an in-range glyph with no codes also gives null.
        if (glyph.getValue() < 0 || glyph.getValue() >= font.getTables().getMaxpTable().getNumGlyphs()) return null;
        return reverseCmap.get(glyph.getValue());
    }

    /**
     * Empties all five maps at once, so the next lookups reopen fonts and rebuild reverse cmaps.
     */
    void clear()
    {
        synchronized (lock)
        {
            fontsByKey.clear();
            glyphMaps.clear();
            metricsByKey.clear();
            glyphCounts.clear();
            reverseCmaps.clear();
        }
    }

    /**
     * Glyph index and width recorded for one character code; rebuildFonts reads only the index.
     */
    static class GlyphMetrics
    {
        long glyphIndex;
        double width;
        GlyphMetrics(long glyphIndex, double width)
        {
            this.glyphIndex = glyphIndex;
            this.width = width;
        }
    }
}
