/*
 * Collects the glyphs of one text run in parallel lists, one entry per addGlyph call, together
 * with the run's text, font and direction. Entries with glyph index -1 mark a new origin: their
 * offsets set originX and originY and are stored as zero. computeExtent walks the advances from
 * the start point to get glyph positions and the run's width, and buildRun turns the lists into
 * mode options for drawing. Each append overwrites the hasAdvance flag, so the flag reflects only
 * the latest call.
 */
package com.aspose.tex.internal.xps;

import java.util.ArrayList;
import java.util.List;

class GlyphRun {
    private com.aspose.tex.internal.drawing.TextRun font;
    private String text;
    /**
     * These lists are parallel, so index i of each describes the same glyph; addGlyph is the only
     * method here that grows them.
     */
    private List<Integer> characterIndices = new ArrayList<Integer>();
    private List<Integer> clusterIndices = new ArrayList<Integer>();
    private List<Integer> glyphIndices = new ArrayList<Integer>();

    // List of glyph templates corresponding to glyph indeces.
    private List<com.aspose.tex.internal.blend.ImageNode> glyphData = new ArrayList<com.aspose.tex.internal.blend.ImageNode>();
    /**
     * An advance of -1 means the matching fallback advance is used instead when positions or
     * advances are computed.
     */
    private List<Float> advanceWidths = new ArrayList<Float>();
    private List<Float> fallbackAdvances = new ArrayList<Float>();
    private List<Float> horizontalOffsets = new ArrayList<Float>();
    private List<Float> verticalOffsets = new ArrayList<Float>();
    private boolean rightToLeft;
    private boolean isFinal;
    /**
     * Filled by computeExtent; getExtent treats an empty list as a sign that the extent has not
     * been computed yet.
     */
    private List<Float> positions = new ArrayList<Float>();
    /**
     * Signed width: negative for a right-to-left run, positive otherwise.
     */
    private float extent;
    private float originX;
    private float originY;
    private com.aspose.tex.internal.cache.PointF startPoint = new com.aspose.tex.internal.cache.PointF();

    GlyphRun(com.aspose.tex.internal.drawing.TextRun font, boolean rightToLeft) {
        this.font = font;
        this.rightToLeft = rightToLeft;
    }

    String getText() {
        return text;
    }

    com.aspose.tex.internal.drawing.TextRun getFont() {
        return font;
    }

    List<Integer> getCharacterIndices() {
        return characterIndices;
    }

    List<Float> getAdvanceWidths() {
        return advanceWidths;
    }

    List<Float> getFallbackAdvances() {
        return fallbackAdvances;
    }

    float getOriginX() {
        return originX;
    }

    void setOriginX(float value) {
        originX = value;
    }

    List<Float> getHorizontalOffsets() {
        return horizontalOffsets;
    }

    float getOriginY() {
        return originY;
    }

    void setOriginY(float value) {
        originY = value;
    }

    List<Float> getVerticalOffsets() {
        return verticalOffsets;
    }

    boolean hasAdvance() {
        return isFinal;
    }

    com.aspose.tex.internal.cache.PointF getStartPoint() {
        // The point is copied on both get and set, so callers can't change the stored point
        // through a shared reference.
        return startPoint.copy();
    }

    void setStartPoint(com.aspose.tex.internal.cache.PointF value) {
        startPoint = value.copy();
    }

    void addGlyph(int characterIndex, int clusterIndex, int glyphIndex, float advance, float fallbackAdvance, float horizontalOffset, float verticalOffset, com.aspose.tex.internal.blend.ImageNode glyphSpec, boolean hasAdvance) {
        characterIndices.add(Integer.valueOf(characterIndex));
        clusterIndices.add(Integer.valueOf(clusterIndex));
        glyphIndices.add(Integer.valueOf(glyphIndex));
        advanceWidths.add(Float.valueOf(advance));
        fallbackAdvances.add(Float.valueOf(fallbackAdvance));
        // For an origin entry (glyph index -1), the offsets move the run's origin and the glyph
        // itself gets zero offsets.
        horizontalOffsets.add(Float.valueOf((glyphIndex == -1) ? 0 : horizontalOffset));
        if (glyphIndex == -1) {
            setOriginX(horizontalOffset);
        }

        verticalOffsets.add(Float.valueOf((glyphIndex == -1) ? 0 : verticalOffset));
        if (glyphIndex == -1) {
            setOriginY(verticalOffset);
        }

        glyphData.add(glyphSpec);
        this.isFinal = hasAdvance;
    }

    void appendText(String additionalText, boolean hasAdvance) {
        text = ((text != null) ? text : com.aspose.tex.internal.core.StringUtils.EMPTY) + additionalText;
        this.isFinal = hasAdvance;
    }

    void appendText(String additionalText, float newOriginX, float newOriginY, boolean hasAdvance) {
        text = ((text != null) ? text : com.aspose.tex.internal.core.StringUtils.EMPTY) + additionalText;
        // Adds an origin entry with advance 0; because 0 differs from -1, such an entry on its own
        // makes hasCustomLayout true.
        addGlyph(1, 1, -1, 0, 0, newOriginX, newOriginY, null, hasAdvance);
        this.isFinal = hasAdvance;
    }

    boolean canAppend(float newOriginX, float newOriginY, com.aspose.tex.internal.blend.ImageNode newGlyphSpec) {
        // True when the new origin matches the current one. It is also true, whatever the origin,
        // when both the last stored glyph and the new one carry glyph images, since && binds
        // before ||.
        return com.aspose.tex.internal.core.FloatHelper.sameValue(getOriginX(), newOriginX) && com.aspose.tex.internal.core.FloatHelper.sameValue(getOriginY(), newOriginY) || (glyphData.size() > 0 && (glyphData.get(glyphData.size() - 1) != null) && newGlyphSpec != null);
    }

    boolean hasNonNegativeAdvance() {
        for (Float advance : advanceWidths) {
            // Advances of -1 (use the fallback) don't count, and an empty run returns false.
            if (advance >= 0) {
                return true;
            }
        }

        return false;
    }

    boolean hasCustomLayout() {
        for (int i = 0; i < advanceWidths.size(); i++) {
            // An entry is custom if it names a glyph, gives its own advance or has an offset; the
            // method returns false only when every entry leaves all of these to the font.
            if (glyphIndices.get(i).intValue() >= 0 || !com.aspose.tex.internal.core.FloatHelper.sameValue(advanceWidths.get(i).floatValue(), -1) || !com.aspose.tex.internal.core.FloatHelper.sameValue(horizontalOffsets.get(i).floatValue(), 0) || !com.aspose.tex.internal.core.FloatHelper.sameValue(verticalOffsets.get(i).floatValue(), 0)) {
                return true;
            }
        }

        return false;
    }

    void computeExtent() {
        // Example: left to right from x = 10 with advances 5 and -1 (fallback 3) gives positions
        // 10 and 15, width 18 and extent 8. Right to left from x = 10 with advance 5 gives
        // position 10, width 5 and extent -5.
        float nextPos = getStartPoint().getX(), extentWidth = nextPos, direction = rightToLeft ? -1 : 1;
        for (int i = 0; i < advanceWidths.size(); ++i) {
            float advance = (com.aspose.tex.internal.core.FloatHelper.sameValue(advanceWidths.get(i).floatValue(), -1)) ? fallbackAdvances.get(i).floatValue() : advanceWidths.get(i).floatValue();
            extentWidth = rightToLeft ? Math.min(extentWidth, nextPos - advance) : Math.max(extentWidth, nextPos + advance);
            positions.add(Float.valueOf(nextPos));
            nextPos += direction * advance;
        }

        extent = extentWidth - getStartPoint().getX();
    }

    float getExtent() {
        // Computed on first use; a run with no glyphs leaves positions empty, so it is recomputed
        // on each call and yields 0.
        if (positions.size() == 0) {
            computeExtent();
        }

        return Math.abs(extent);
    }

    /**
     * The advance of each glyph in page units. With useFallback, an advance of -1 is replaced by
     * the font's advance; without, it is kept as given.
     */
    float[] getAdvances(boolean useFallback) {
        float[] advances = new float[advanceWidths.size()];
        for (int i = 0; i < advances.length; i++) {
            float advance = advanceWidths.get(i).floatValue();
            advances[i] = (useFallback && com.aspose.tex.internal.core.FloatHelper.sameValue(advance, -1)) ? fallbackAdvances.get(i).floatValue() : advance;
        }

        return advances;
    }

    float[] getAdvances() {
        return getAdvances(true);
    }

    com.aspose.tex.internal.options.ModeOptions buildRun() {
        return buildRun(false);
    }

    com.aspose.tex.internal.options.ModeOptions buildRun(boolean requireCustomOptions) {
        if (!hasCustomLayout()) {
            // With nothing custom there are no options, unless the caller requires them; in that
            // case they carry only the hasAdvance flag.
            return (requireCustomOptions) ? new com.aspose.tex.internal.options.ModeOptions(isFinal) : null;
        }

        com.aspose.tex.internal.blend.FontSpec.Builder mode = new com.aspose.tex.internal.blend.FontSpec.Builder();
        for (int i = 0; i < advanceWidths.size(); ++i) {
            com.aspose.tex.internal.blend.FontSpec.Glyph glyphSpec = new com.aspose.tex.internal.blend.FontSpec.Glyph();
            glyphSpec.setCharacterIndex(characterIndices.get(i).intValue());
            glyphSpec.setClusterIndex(clusterIndices.get(i).intValue());
            glyphSpec.setGlyphIndex(glyphIndices.get(i).intValue());
            // Origin entries pass a null glyph but still pass their advance and their zero
            // offsets.
            glyphSpec = (glyphIndices.get(i).intValue() == -1) ? null : glyphSpec;
            // Glyph images are wrapped only when present.
            com.aspose.tex.internal.drawing.ImageHolder glyphContent = (glyphData.get(i) == null) ? null : new com.aspose.tex.internal.drawing.ImageHolder(glyphData.get(i));
            mode.addGlyph(glyphSpec, advanceWidths.get(i).floatValue(), horizontalOffsets.get(i).floatValue(), verticalOffsets.get(i).floatValue(), glyphContent);
        }

        return new com.aspose.tex.internal.options.ModeOptions(mode, isFinal);
    }
}
