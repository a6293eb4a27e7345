package com.aspose.tex;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.error.TexCodeException;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.cache.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a glyph source loaded from a font file.
 */
abstract class FontGlyphSource extends FontSourceBase {
  /**
   * The name of the font.
   */
  private final String fontName;
  /**
   * The segments read from the font file.
   */
  private List<PageNode> segments = new ArrayList<PageNode>();
  /**
   * The points built from the segments.
   */
  private List<RectF> points = new ArrayList<RectF>();
  /**
   * The value determining whether or not the data was loaded.
   */
  private boolean loaded = false;

  /**
   * Initializes a new instance of the FontGlyphSource class.
   *
   * @param key The source key.
   * @param fontName The name of the font.
   */
  FontGlyphSource(String key, String fontName) {
    // Every source of this class is of kind Aps.
    super(FontSourceBase.Kind.Aps, key);
    this.fontName = fontName;
  }

  /**
   * Loads the glyph sources from the file.
   * @param file A font file.
   * @param dpi The resolution of the device the font is intended to be rendered with.
   * @throws TexCodeException
   */
  protected void loadGlyphs(OutputFile file, int dpi) throws TexCodeException {
    try {
      // If onOpen throws IllegalArgumentException, the method returns early: readSegments is never
      // called and loaded stays false.
      onOpen(file);
    } catch (IllegalArgumentException e) {
      return;
    }

    try {
      // The segments are replaced before the deferred check, so they are set even when building
      // the points is skipped.
      this.segments = readSegments(file, dpi);

      // A deferred source counts as loaded with an empty point list.
      if (isDeferred()) {
        loaded = true;
        return;
      }

      // Coordinates are cast to int, which truncates them; for example, 12.7 becomes 12.
      for (final PageNode seg : segments)
        points.add(new RectF((int) seg.getWidth(), (int) seg.getHeight()));

      // The last entry is set only when at least one point exists.
      if (points.size() > 0)
        setLastEntry(points.get(points.size() - 1));

      loaded = true;
      return;
    } catch (TexCodeException e) {
      throw e;
    } catch (Exception e) {
    } finally {
      file.close();
    }
  }

  /**
   * Gets the name of the file.
   * @return The name of the file.
   */
  abstract String getFileName();

  /**
   * Gets a value determining whether or not the data was loaded.
   * @return A value determining whether or not the data was loaded.
   */
  boolean isLoaded() {
    return loaded;
  }

  /**
   * Sets a value determining whether or not the data was loaded.
   *
   * @param value A value determining whether or not the data was loaded.
   */
  void setLoaded(boolean value) {
    this.loaded = value;
  }

  /**
   * Gets the name of the font.
   * @return The name of the font.
   */
  String getFontName() {
    return fontName;
  }

  /**
   * Gets the segments read from the font file.
   * @return The segments read from the font file.
   */
  List<PageNode> getSegments() {
    return segments;
  }

  /**
   * Gets the points built from the segments.
   * @return The points built from the segments.
   */
  protected List<RectF> getPoints() {
    return points;
  }

  /**
   * Readies the source.
   *
   * @param source A stream from which elements should be loaded.
   */
  void onOpen(OutputFile source) {
  }

  /**
   * Gets the flag showing whether the points are to be skipped after reading the segments.
   * @return The flag showing whether the points are to be skipped.
   */
  boolean isDeferred() {
    return false;
  }

  /**
   * Returns the point located at the specified position.
   *
   * @param index The one-based index; Integer.MIN_VALUE stands for 1.
   * @return An element of the source table, or the default entry if the index is out of range.
   */
  @Override
  RectF getPoint(int index) {
    // The index is one-based, so 1 maps to points.get(0). Any index above the point count gives
    // the default entry.
    int idx = index == Integer.MIN_VALUE ? 1 : index;

    if (idx > points.size())
      return getLastEntry();

    return points.get(idx - 1);
  }

  /**
   * Loads the segment data from the font file.
   *
   * @param file The font file.
   * @param dpi The resolution of the device the font is intended to be rendered with.
   * @return A set of segments.
   */
  abstract List<PageNode> readSegments(OutputFile file, int dpi) throws Exception;

  /**
   * Initializes a new instance of the FontGlyphSource class.
   *
   * @param key The source key.
   * @param fontName The name of the font.
   * @param segments The segments.
   * @param points The points.
   */
  protected FontGlyphSource(String key, String fontName, List<PageNode> segments, List<RectF> points) {
    super(FontSourceBase.Kind.Aps, key);
    this.fontName = fontName;
    // The given lists are stored as references and shared with the caller.
    this.segments = segments;
    this.points = points;
  }
}
