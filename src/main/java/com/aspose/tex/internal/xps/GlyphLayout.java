package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.collections.SortedList;
import com.aspose.tex.internal.drawing.TextRun;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the text of a Glyphs element: one glyph per character, placed from the origin by the
 * advances of the Indices entries or, where an entry gives none, by the font's advances.
 * Advances and offsets of the Indices are in hundredths of the em size.
 */
class GlyphLayout {
    private final String text;
    private final SortedList<Integer, XpsGlyphIndices> indices;
    private final PointF origin;
    private final TextRun font;
    private final boolean sideways;
    private final boolean rightToLeft;
    private final List<GlyphRun> runs = new ArrayList<GlyphRun>();

    /**
     * The last two flags (licensed output, PCL advances) do not change the layout; the renderer
     * applies them when it reads the advances of the runs.
     */
    GlyphLayout(String text, SortedList<Integer, XpsGlyphIndices> indices, PointF origin, TextRun font,
            boolean sideways, boolean rightToLeft, boolean licensed, boolean pclHack) {
        this.text = text == null ? "" : text;
        this.indices = indices;
        this.origin = origin.copy();
        this.font = font;
        this.sideways = sideways;
        this.rightToLeft = rightToLeft;
    }

    /**
     * Builds the runs. A new run starts where an entry moves a glyph off the baseline, so each run
     * is drawn on one baseline. Sideways glyphs advance by the em size.
     */
    void layout() {
        runs.clear();
        if (text.isEmpty()) {
            return;
        }
        float unit = font.getSize() / 100f;
        float x = origin.getX();
        float y = origin.getY();
        GlyphRun run = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            XpsGlyphIndices entry = indices == null ? null : indices.get(i);
            float fallback = sideways ? font.getSize() : font.getCharWidth(c);
            float advance = entry != null && entry.getOffsetX() != 0 ? entry.getOffsetX() * unit : -1f;
            // XPS offsets grow upwards, page coordinates downwards.
            float shiftY = entry != null ? -entry.getOffsetY() * unit : 0f;
            int glyph = entry != null && entry.getIndex() >= 0 ? (int) entry.getIndex()
                    : font.getKey().getGlyphIndex(c);
            if (run == null || shiftY != 0) {
                run = new GlyphRun(font, rightToLeft);
                run.setStartPoint(new PointF(x, y + shiftY));
                run.setOriginX(x);
                run.setOriginY(y + shiftY);
                runs.add(run);
            }
            run.addGlyph(i, i, glyph, advance, fallback, 0f, 0f, null, advance >= 0);
            run.appendText(String.valueOf(c), advance >= 0);
            float step = advance >= 0 ? advance : fallback;
            x += rightToLeft ? -step : step;
            if (shiftY != 0) {
                // The next glyph starts a run back on the baseline.
                run = null;
            }
        }
        for (GlyphRun r : runs) {
            r.computeExtent();
        }
    }

    List<GlyphRun> getRuns() {
        return runs;
    }
}
