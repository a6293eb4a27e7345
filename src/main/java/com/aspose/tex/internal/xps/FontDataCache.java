package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.fonts.CharacterMap;
import com.aspose.tex.internal.fonts.ConversionOptions;
import com.aspose.tex.internal.fonts.Font;
import com.aspose.tex.internal.fonts.FontDefinition;
import com.aspose.tex.internal.fonts.FontUtilities;
import com.aspose.tex.internal.fonts.FontType;
import com.aspose.tex.internal.fonts.GlyphId;
import com.aspose.tex.internal.fonts.NameId;
import com.aspose.tex.internal.fonts.CharacterMap;
import com.aspose.tex.internal.fonts.TrueTypeFont;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-key caches of fonts, glyph images per font, metrics per char code, glyph counts and
 * glyph-to-code maps; the put methods take the shared lock, while the get methods read without it.
 */
class FontDataCache
{
    private final Map < com.aspose.tex.internal.resources.PageKey, Font > fontsByKey = new HashMap<com.aspose.tex.internal.resources.PageKey, Font>();
    private final Map < Font, Map < Integer,
        com.aspose.tex.internal.blend.ImageNode >> glyphMaps = new HashMap < Font,
        Map < Integer, com.aspose.tex.internal.blend.ImageNode >> ();
    private final Map < com.aspose.tex.internal.resources.PageKey, Map < Long, GlyphMetrics >> metricsByKey = new HashMap < com.aspose.tex.internal.resources.PageKey,
        Map < Long, GlyphMetrics >> ();
    private final Map < com.aspose.tex.internal.resources.PageKey, Long > glyphCounts = new HashMap<com.aspose.tex.internal.resources.PageKey, Long>();
    private final Map < com.aspose.tex.internal.resources.PageKey, Map < Long,
        List < Long >>> reverseCmaps = new HashMap < com.aspose.tex.internal.resources.PageKey,
        Map < Long, List < Long >>> ();
    private static FontDataCache instance;
    private static Object lock = new Object();

    static FontDataCache getInstance()
    {
        return instance != null ? instance : (instance = new FontDataCache());
    }

    boolean tryGetFont(com.aspose.tex.internal.resources.PageKey key, Font[] font)
    {
        font[0] = fontsByKey.get(key);
        if (font[0] == null)
        {
            return false;
        }

        return true;
    }

    void putFont(com.aspose.tex.internal.resources.PageKey key, Font font)
    {
        // The unlocked check skips the lock when the key is already cached; the check inside the
        // lock makes the first font stored for a key win.
        if (fontsByKey.containsKey(key)) return;
        synchronized (lock)
        {
            if (fontsByKey.containsKey(key)) return;
            fontsByKey.put(key, font);
        }
    }

    boolean tryGetGlyph(Font font, int glyphIndex, com.aspose.tex.internal.blend.ImageNode[] glyph)
    {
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

    void putGlyph(Font font, int glyphIndex, com.aspose.tex.internal.blend.ImageNode glyph)
    {
        synchronized (lock)
        {
            Map<Integer, com.aspose.tex.internal.blend.ImageNode> fontGlyphs = glyphMaps.get(font);
            if (fontGlyphs == null)
            {
                glyphMaps.put(font, fontGlyphs = new HashMap<Integer, com.aspose.tex.internal.blend.ImageNode>());
                fontGlyphs.put(glyphIndex, glyph);
                return;
            }

            // The first image stored for a glyph index wins; later puts for it are ignored.
            if (!fontGlyphs.containsKey(glyphIndex)) fontGlyphs.put(glyphIndex, glyph);
        }
    }

    void putGlyphMetrics(com.aspose.tex.internal.resources.PageKey key, long charCode, long glyphIndex, double width)
    {
        synchronized (lock)
        {
            Map<Long, GlyphMetrics> metrics = metricsByKey.get(key);
            if (metrics == null)
            {
                metricsByKey.put(key, metrics = new HashMap<Long, GlyphMetrics>());
            }

            // A later call for the same char code replaces the earlier metrics.
            metrics.put(charCode, new GlyphMetrics(glyphIndex, width));
        }
    }

    GlyphMetrics getGlyphMetrics(com.aspose.tex.internal.resources.PageKey key, long charCode)
    {
        Map<Long, GlyphMetrics> metrics = metricsByKey.get(key);
        if (metrics == null)
        {
            return null;
        }

        return metrics.get(charCode);
    }

    void setGlyphCount(com.aspose.tex.internal.resources.PageKey key, long glyphCount)
    {
        synchronized (lock)
        {
            glyphCounts.put(key, glyphCount);
        }
    }

    long getGlyphCount(com.aspose.tex.internal.resources.PageKey key)
    {
        Long glyphCount = glyphCounts.get(key);
        if (glyphCount == null)
        {
            // A key with no recorded count reads as 0.
            return 0;
        }

        return glyphCount;
    }

    Map<com.aspose.tex.internal.resources.PageKey, com.aspose.tex.internal.resources.PageKey> rebuildFonts()
    {
        Map<com.aspose.tex.internal.resources.PageKey, com.aspose.tex.internal.resources.PageKey> results = new HashMap<com.aspose.tex.internal.resources.PageKey, com.aspose.tex.internal.resources.PageKey>();
        for (Map.Entry < com.aspose.tex.internal.resources.PageKey, Map < Long, GlyphMetrics >> fontEntry : metricsByKey.entrySet())
        {
            Font originalFont = loadFont(fontEntry.getKey());
            // The TTF copy takes its style info and name from the source font; the name goes into
            // the family, full and PostScript records before updateTables runs, and copyTables
            // runs last.
            TrueTypeFont font = com.aspose.tex.internal.util.TypeCast.castTo(FontUtilities.convert(FontType.TTF,
                originalFont, new ConversionOptions(true)), TrueTypeFont.class);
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

            // Each glyph gets every Unicode code the source cmap maps to it; the char cast keeps
            // only the low 16 bits of each code.
            for (long i = 0; i < font.getNumberOfGlyphs(); i += 1)
            {
                List<Long> codes = getCharCodes(fontEntry.getKey(), new GlyphId(i));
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
                // Only char codes that fit in 16 bits go into the rebuilt encoding; larger codes
                // are dropped.
                if (glyphEntry.getKey() > 65535) continue;
                // Code 0 is mapped through the code resolved for glyph 0
                if (glyphEntry.getKey() == 0)
                {
                    // Rather than mapping code 0 itself, the code resolveCode gives for glyph 0 is
                    // pointed at the recorded glyph.
                    font.getEncoding().mapCodeToGlyph(FontUtilities.resolveCode(font, font.getGlyph(new GlyphId(0))),
                        glyphEntry.getValue().glyphIndex);
                    continue;
                }

                font.getEncoding().mapCodeToGlyph(glyphEntry.getKey(), glyphEntry.getValue().glyphIndex);
            }

            java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
            font.save(stream);
            // The result maps each source key to a key built from the saved font bytes and its
            // name.
            results.put(fontEntry.getKey(), new com.aspose.tex.internal.resources.PageKeyBuilder().build(new com.aspose.tex.internal.resources.ByteArrayData(stream.toByteArray()),
                font.getFontName()));
        }

        // Only the metrics and glyph counts are reset, so the next rebuild covers only fonts used
        // since this one; loaded fonts, glyph images and reverse cmaps stay cached.
        metricsByKey.clear();
        glyphCounts.clear();
        return results;
    }

    private Font loadFont(com.aspose.tex.internal.resources.PageKey key)
    {
        Font[] result = new Font[] {null};
        if (tryGetFont(key, result))
        {
            return result[0];
        }

        // The whole stream is read into memory, with its length cast to int; the stream is closed
        // even if loading fails.
        com.aspose.tex.internal.io.OutputFile fileBlob = key.getSource().openStream();
        try
        {
            result[0] = Font.load(new FontDefinition(FontType.TTF,
                new com.aspose.tex.internal.fonts.ByteArraySource(new com.aspose.tex.internal.io.BinaryReader(fileBlob).readBytes((int)fileBlob.getLength()))));
            // The loaded font is cached, so later lookups for this key skip the read.
            fontsByKey.put(key, result[0]);
            return result[0];
        }
        finally
        {
            if (fileBlob != null) fileBlob.close();
        }
    }

    List<Long> getCharCodes(com.aspose.tex.internal.resources.PageKey key, GlyphId glyph)
    {
        TrueTypeFont font = com.aspose.tex.internal.util.TypeCast.castTo(loadFont(key), TrueTypeFont.class);
        final CharacterMap cmap = font.getTables().getCmapTable().getUnicodeMapping();
        // A font without a Unicode mapping yields null, and rebuildFonts then maps no codes for
        // it.
        if (cmap == null) return null;
        Map<Long, List<Long>> reverseCmap = reverseCmaps.get(key);
        // The glyph-to-codes map is built from the cmap on first use
        if (reverseCmap == null)
        {
            reverseCmaps.put(key, reverseCmap = new HashMap<Long, List<Long>>());
            for (long code : cmap.getCodes())
            {
                long cmapGlyph = cmap.getGlyphIndex((char)code);
                // Glyph 0 is skipped, so it never gets any reverse codes.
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
        }

        // The range check comes after the map is built, so an out-of-range glyph still fills the
        // cache but returns null, the same as a glyph with no codes.
        if (glyph.getIndex() < 0 || glyph.getIndex() >= font.getTables().getMaxpTable().getNumGlyphs()) return null;
        return reverseCmap.get(glyph.getIndex());
    }

    /**
     * Unlike rebuildFonts, this also drops fonts, glyph images and reverse cmaps.
     */
    void clear()
    {
        fontsByKey.clear();
        glyphMaps.clear();
        metricsByKey.clear();
        glyphCounts.clear();
        reverseCmaps.clear();
    }

    /**
     * Glyph index and width recorded for one char code.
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
