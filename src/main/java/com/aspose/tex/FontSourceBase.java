package com.aspose.tex;

import com.aspose.tex.internal.cache.RectF;
import com.aspose.tex.internal.drawing.ImageInfo;

/**
 * A paged image whose page sizes come from a table of rectangles, in points (72 per inch).
 */
abstract class FontSourceBase extends PagedImage {
    /**
     * The size given for an index past the table: the last page's, empty while there is none.
     */
    private RectF lastEntry = new RectF();
    /**
     * The bounding box the file declares, empty while none is known.
     */
    private RectF bounds = new RectF();

    FontSourceBase(Kind kind, String name) {
        super(kind, name);
    }

    /**
     * The page rectangle with this one-based index; Integer.MIN_VALUE stands for 1.
     */
    abstract RectF getPoint(int index);

    RectF getLastEntry() {
        return lastEntry;
    }

    void setLastEntry(RectF value) {
        this.lastEntry = value;
    }

    RectF getBounds() {
        return bounds;
    }

    void setBounds(RectF value) {
        this.bounds = value;
    }

    /**
     * Fractions of a point are dropped, so 595.3 x 841.9 gives 595 x 841.
     */
    @Override
    ImageInfo getImageInfo(int index) {
        RectF r = getPoint(index);
        return new ImageInfo((int) r.getWidth(), (int) r.getHeight());
    }

    @Override
    float getXResolution() {
        return 72f;
    }

    @Override
    float getYResolution() {
        return 72f;
    }
}
