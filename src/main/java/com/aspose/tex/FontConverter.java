/*
 * Converts Type 1 font data into TrueType fonts, returned as in-memory streams or saved to a path.
 * loadType1Font and convertFontFile build a FontProgram and pass it to buildTrueTypeFont, which
 * copies each glyph other than .notdef and then maps codes 0 to 255 through the source char map.
 * convertType1Stream works separately: it copies names and header bounds, adds a .notdef glyph
 * (found by findGlyphByName or built from the bounds) before the encoded glyphs, then adds each
 * encoded glyph once through resolveGlyph. The static charCodeMap is read by mapCharCode and is
 * shared by all callers.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.IntegerMap;
import com.aspose.tex.internal.core.BaseException;
import com.aspose.tex.internal.core.DoubleHelper;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.fonts.ByteSource;
import com.aspose.tex.internal.fonts.CffFont;
import com.aspose.tex.internal.fonts.CharacterMap;
import com.aspose.tex.internal.fonts.FileSource;
import com.aspose.tex.internal.fonts.FontBounds;
import com.aspose.tex.internal.fonts.FontFace;
import com.aspose.tex.internal.fonts.FontFile;
import com.aspose.tex.internal.fonts.FontFormat;
import com.aspose.tex.internal.fonts.FontHeader;
import com.aspose.tex.internal.fonts.FontMetricsSource;
import com.aspose.tex.internal.fonts.FontOperations;
import com.aspose.tex.internal.fonts.FontOptions;
import com.aspose.tex.internal.fonts.FontProgram;
import com.aspose.tex.internal.fonts.Glyph;
import com.aspose.tex.internal.fonts.GlyphId;
import com.aspose.tex.internal.fonts.GlyphName;
import com.aspose.tex.internal.fonts.NameId;
import com.aspose.tex.internal.fonts.TrueTypeFont;
import com.aspose.tex.internal.fonts.Type1Dictionary;
import com.aspose.tex.internal.fonts.Type1Font;
import com.aspose.tex.internal.io.FileInfo;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.util.ArrayFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every member is static, so charCodeMap holds state shared across all conversions.
 */
class FontConverter {
  /**
   * Mappings from glyph counters to char codes.
   */
  static final IntegerMap<Integer, Integer> charCodeMap = new IntegerMap<Integer, Integer>();

  /**
   * Loads a Type1 font and converts it to TTF.
   *
   * @param file Source data file.
   * @param name The path whose base name becomes the font name.
   * @return Stream of the resulting TTF.
   */
  static InputStream loadType1Font(OutputFile file, String name) {
    // The whole font is read into one buffer whose length is the reported file size cast to int.
    final byte[] data = new byte[(int) file.getSize()];
    file.read(data, 0, data.length);

    final FontProgram program = new FontProgram(FontFormat.Type1, new ByteSource(data));
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // The TrueType result is serialized into a byte buffer and returned as a new stream positioned
    // at its start.
    buildTrueTypeFont(program, name).write(buffer);
    return new ByteArrayInputStream(buffer.toByteArray());
  }

  /**
   * Converts a given Type1 file ('*.pfb') into TTF file ('*.ttf').
   *
   * @param pfbPath Path to existing Type1 file.
   * @param ttfPath Path where the resulting TTF file must be saved to.
   */
  static void convertFontFile(String pfbPath, String ttfPath) {
    // A missing source file fails here with a BaseException naming the path, before any parsing
    // starts.
    if (!new FileInfo(pfbPath).exists())
      throw new BaseException(StringUtils.format("Font file {0} not found.", new Object[]{pfbPath}));

    final FontFile[] files = {new FontFile("pfb", new FileSource(pfbPath))};
    // ttfPath is used twice: buildTrueTypeFont takes its base name as the font name, and save
    // writes to it.
    buildTrueTypeFont(new FontProgram(FontFormat.Type1, files), ttfPath).save(ttfPath);
  }

  private static TrueTypeFont buildTrueTypeFont(FontProgram program, String fontPath) {
    final FontFace source = FontOperations.open(program);
    final GlyphId[] ids = source.getGlyphIds();
    TrueTypeFont dest = (TrueTypeFont) FontOperations.create(FontFormat.TTF,
        source, new FontOptions(true));

    dest.setFontName(PathUtil.getBaseName(fontPath));
    // Copying units per em keeps the copied glyph coordinates on the same scale.
    dest.getHeader().setUnitsPerEm(source.getHeader().getUnitsPerEm());

    final IntegerMap<String, Integer> gidMap =
        new IntegerMap<String, Integer>();
    int charCode = 0;

    for (int i = 0; i < ids.length; i++) {
      // The cast requires every id of the opened face to be a GlyphName; any other id type throws
      // ClassCastException.
      final GlyphName glyphName = (GlyphName) ids[i];

      // .notdef is not copied but is recorded as glyph 0, and charCode is not advanced for it, so
      // codes that resolve to .notdef map to glyph 0.
      if (".notdef".equals(glyphName.toString())) {
        gidMap.put(glyphName.toString(), Integer.valueOf(0));
        continue;
      }

      final Glyph glyph = source.getGlyph(glyphName);

      // A zero-width glyph gets width 1.0 before it is copied, so no glyph copied here has zero
      // width.
      if (DoubleHelper.equals(glyph.getWidth(), 0.0))
        FontOperations.setWidth(glyph, 1.0);

      final int gid = FontOperations.addGlyph(dest, glyph);

      mapCharCode(charCode);

      // gidMap is keyed by glyph name because the second loop only has the names that the source
      // char map returns.
      gidMap.put(glyphName.toString(), Integer.valueOf(gid));
      charCode++;
    }

    // Only single-byte codes 0 to 255 get cmap entries, and a code whose glyph name is missing
    // from gidMap gets none.
    for (int i = 0; i <= 255; i++) {
      final GlyphId key = source.getCharMap().lookup((char) i);
      final Integer[] gid = {null};

      if (gidMap.tryGetValue(key.toString(), gid)) {
        dest.getCharMap().addMapping(gid[0].intValue(), (char) i);
        System.out.println(StringUtils.join(new String[]{
            NumberConverter.toString(i, 8), " - ",
            NumberConverter.toString(ArrayFactory.convert(Integer.valueOf(i), 9), 8), " - ",
            NumberConverter.toString(ArrayFactory.elementValue(gid, 8), 8), " - "}) + key.toString());
      }
    }

    return dest;
  }

  /**
   * Maps a glyph counter to a char code, falling back to the counter itself.
   *
   * @param id The glyph counter.
   * @return A char code for the given counter.
   */
  static char mapCharCode(int id) {
    // One-element out-parameter for tryGetValue, starting at 0.
    final Object[] charCode = {0};
    final boolean cannotWork = !charCodeMap.tryGetValue(Integer.valueOf(id), charCode);
    int code = (Integer) charCode[0];

    // On a miss the counter itself is converted; on a hit the mapped code is used instead.
    if (cannotWork)
      return ArrayFactory.convert(id, 8);

    return ArrayFactory.convert(code, 8);
  }

  /**
   * Loads stream of type 1 font and converts it to TTF.
   *
   * @param file Source data file.
   * @return Stream of the resulting TTF.
   */
  static InputStream convertType1Stream(OutputFile file) {
    final byte[] data = new byte[(int) file.getSize()];
    file.read(data, 0, data.length);

    // The cast requires FontFace.open to return a Type1Font; any other face throws
    // ClassCastException.
    final Type1Font font = (Type1Font) FontFace.open(
        new FontProgram(FontFormat.Type1, new ByteSource(data)));
    final TrueTypeFont ttfFont = (TrueTypeFont) FontOperations.create(
        FontFormat.TTF, font, new FontOptions(true));

    ttfFont.setFontName(font.getFontName());
    // The family and full-name entries start as the font name and may be replaced below.
    FontOperations.setName(ttfFont.getTables().getNameTable(), NameId.FAMILY, ttfFont.getFontName());
    FontOperations.setName(ttfFont.getTables().getNameTable(), NameId.FULL_NAME, ttfFont.getFontName());

    // Try to read family and subfamily names from the Type1 font
    final String[] familyName = {null};
    final String[] subfamilyName = {null};
    // readNames fills the two arrays, and either may stay null or empty.
    FontOperations.readNames(font, familyName, subfamilyName);

    // A non-empty family name goes to the PostScript name entry, and a non-empty subfamily name
    // then overwrites the family entry set above.
    if (!StringUtils.isNullOrEmpty(familyName[0]))
      FontOperations.setName(ttfFont.getTables().getNameTable(), NameId.POSTSCRIPT_NAME, familyName[0]);

    if (!StringUtils.isNullOrEmpty(subfamilyName[0]))
      FontOperations.setName(ttfFont.getTables().getNameTable(), NameId.FAMILY, subfamilyName[0]);

    final double[] xMin = {0.0};
    final double[] yMin = {0.0};
    readFontBounds(font, xMin, yMin);

    ttfFont.getHeader().setUnitsPerEm(font.getHeader().getUnitsPerEm());
    ttfFont.getHeader().setXMin(xMin[0]);
    ttfFont.getHeader().setYMin(yMin[0]);
    ttfFont.getHeader().setXMax(font.getHeader().getXMax());
    ttfFont.getHeader().setYMax(font.getHeader().getYMax());
    // The head table takes xMin truncated to int and the absolute value of yMin truncated, so a
    // yMin of -250.7 gives 250.
    FontOperations.setBounds(ttfFont.getTables().getHeadTable(), (int) xMin[0], (int) Math.abs(yMin[0]));

    // Horizontal header bounds are copied only for fonts that are not CFF.
    if (!(font instanceof CffFont)) {
      final FontBounds bounds = font.getHeader().getBounds();
      FontOperations.setFontBounds(ttfFont.getTables().getHheaTable(), bounds);
    }

    final CharacterMap encoding = FontOperations.getCharacterMap(
        ArrayFactory.cast(font.getCharMap(), Type1Dictionary.class));
    // Acts as a set of glyph names already added, so each name is added once and later codes
    // sharing that name get no cmap entry.
    final Map<String, String> glyphNames = new HashMap<String, String>();
    Glyph notDef = findGlyphByName(encoding, font, ttfFont);

    if (notDef == null) {
      final FontHeader header = font.getHeader();
      final FontBounds bounds = header.getBounds();
      // Worked cases with units per em 1000: ascent 750.0 gives 749; ascent 1200.0 gives 1199,
      // capped to 1000; ascent 0.5 gives (int)(-0.5) = 0, which then falls back to defaultChar.
      int nullGlyphCharCode = bounds.getAscent() > 0.0 ? (int) (bounds.getAscent() - 1.0) : 0;

      if (nullGlyphCharCode > header.getUnitsPerEm())
        nullGlyphCharCode = (int) header.getUnitsPerEm();

      if (nullGlyphCharCode == 0)
        nullGlyphCharCode = FontOperations.defaultChar();

      // The second argument is descent minus 1, truncated, when descent is positive, and otherwise
      // units per em.
      notDef = FontOperations.createGlyph(nullGlyphCharCode,
          bounds.getDescent() > 0.0 ? (int) (bounds.getDescent() - 1.0) : (int) header.getUnitsPerEm());
    }

    // The post table is cleared before any glyph is added, and .notdef is added ahead of every
    // encoded glyph.
    FontOperations.clearTable(ttfFont.getTables().getPostTable());
    FontOperations.addGlyph(ttfFont, notDef);
    // Marking .notdef here makes the loop skip any encoding entry that names it, so it is not
    // added twice.
    glyphNames.put(GlyphName.notDef().getName(), GlyphName.notDef().getName());

    final Iterator keys = encoding.getKeys().iterator();

    while (keys.hasNext()) {
      // The raw iterator yields objects that are cast to Integer, so the encoding keys must be
      // integers.
      final int ch = (Integer) keys.next();
      final String glyphName = encoding.getName(ch);

      if (glyphNames.containsKey(glyphName))
        continue;

      final Glyph glyph = resolveGlyph(new GlyphName(glyphName), font,
          ttfFont);

      // A name with no glyph in the source is skipped without being marked, so a later code with
      // the same name is tried again.
      if (glyph == null)
        continue;

      final int gId = FontOperations.addGlyph(ttfFont, glyph);
      ttfFont.getCharMap().addMapping(gId, (char) ch);
      glyphNames.put(glyphName, glyphName);
    }

    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    ttfFont.write(buffer);
    return new ByteArrayInputStream(buffer.toByteArray());
  }

  /**
   * Reads the bounds of a Type1 font, taking the max values where the min values are not positive.
   *
   * @param font The Type1 font.
   * @param xMin The X bound.
   * @param yMin The Y bound.
   */
  private static void readFontBounds(FontMetricsSource font, double[] xMin, double[] yMin) {
    // Both outputs are reset first, so when a min and its max are both rejected the result stays
    // 0.
    xMin[0] = 0.0;
    yMin[0] = 0.0;

    // X keeps only positive values, while Y accepts any nonzero value: xMin -50 with xMax 1000
    // gives 1000, and yMin -200 stays -200.
    if (font.getHeader().getXMin() > 0.0)
      xMin[0] = font.getHeader().getXMin();
    else if (font.getHeader().getXMax() > 0.0)
      xMin[0] = font.getHeader().getXMax();

    if (Math.abs(font.getHeader().getYMin()) > 0.0)
      yMin[0] = font.getHeader().getYMin();
    else if (Math.abs(font.getHeader().getYMax()) > 0.0)
      yMin[0] = font.getHeader().getYMax();
  }

  /**
   * Finds the .notdef glyph among the names of the encoding.
   */
  private static Glyph findGlyphByName(CharacterMap encoding, FontFace source, TrueTypeFont dest) {
    final Iterator keys = encoding.getKeys().iterator();

    while (keys.hasNext()) {
      // Returns the first entry named .notdef, resolved through resolveGlyph, or null when no name
      // matches.
      final String glyphName = encoding.getName(((Integer) keys.next()).intValue());
      final GlyphId id = new GlyphName(glyphName);

      if (id.equals(GlyphName.notDef()))
        return resolveGlyph(id, source, dest);
    }

    return null;
  }

  /**
   * Gets a glyph from the source; a glyph with an all-zero box gets the bounds of the destination header.
   */
  private static Glyph resolveGlyph(GlyphId id, FontFace source, TrueTypeFont dest) {
    // Returns null when the source glyph table has no glyph for the id.
    final Glyph glyph = source.getGlyphTable().getGlyph(id);

    if (glyph == null)
      return null;

    // Only a box whose four coordinates all equal 0.0 is changed; the glyph object from the source
    // table is passed to setGlyphBounds and then returned.
    if (DoubleHelper.equals(glyph.getBox().getXMin(), 0.0) &&
        DoubleHelper.equals(glyph.getBox().getYMin(), 0.0) &&
        DoubleHelper.equals(glyph.getBox().getXMax(), 0.0) &&
        DoubleHelper.equals(glyph.getBox().getYMax(), 0.0))
      FontOperations.setGlyphBounds(glyph, dest.getHeader().getBounds());

    return glyph;
  }
}
