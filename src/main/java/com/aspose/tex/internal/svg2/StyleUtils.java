/*
 * Style helpers: stretchOffset turns a CSS font-stretch keyword into an offset proportional to the
 * font size. Three small nested holders carry box edges with fill and stroke flags, a PageNode
 * reference, and plain bounds.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.runtime.StringSwitchMap;

class StyleUtils {

    private static float toDpi(float pixels) {
        Graphics2D graphics = null;
        try {
            graphics = Graphics2D.fromImage(new Bitmap(10,10));
            return pixels * graphics.getDpi() / 2.54f;
        } finally {
            if (graphics != null)
                graphics.dispose();
        }
    }

    /**
     * The keyword order fixes the indices that the switch in stretchOffset relies on, so
     * reordering this list changes the mapping.
     */
    private static final StringSwitchMap FONT_STRETCHES = new StringSwitchMap("normal", "narrower", "semi-condensed", "condensed",
            "ultra-condensed", "extra-condensed", "wider", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

    /**
     * Returns fontSize times a keyword factor, negative for condensing and positive for expanding:
     * "condensed" at size 20 gives -0.2 * 20 = -4. A keyword that matches no case returns 0, the
     * same as normal.
     */
    public static float stretchOffset(String stretch, float fontSize) {
        switch (FONT_STRETCHES.indexOf(stretch)) {
            case 0: // normal
                return 0;
            case 1: // narrower
                return -0.05f * fontSize;
            case 2: // semi-condensed
                return -0.1f * fontSize;
            case 3: // condensed
                return -0.2f * fontSize;
            case 4: // ultra-condensed
                return -0.3f * fontSize;
            case 5: // extra-condensed
                return -0.3f * fontSize;
            case 6: // wider
                return 0.05f * fontSize;
            case 7: // semi-expanded
                return 0.1f * fontSize;
            case 8: // expanded
                return 0.2f * fontSize;
            case 9: // extra-expanded
                return 0.3f * fontSize;
            case 10: // ultra-expanded
                return 0.4f * fontSize;
        }

        return 0;
    }

    /**
     * Box edges plus fill, stroke and closed flags, all false by default; values stays null until
     * assigned.
     */
    public static class Extent {
        public Extent(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public float left;
        public float top;
        public float right;
        public float bottom;
        public boolean hasFill = false;
        public boolean hasStroke = false;
        public boolean closed = false;

        public float[] values;

    }

    /**
     * Mutable holder for a PageNode, null until set.
     */
    public static class ElementRef {
        public PageNode ref;
    }

    /**
     * The constructor sets all four edges; the zero initializers run first and are then
     * overwritten.
     */
    public static class Bounds {
        public Bounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public float left = 0;
        public float top = 0;
        public float right = 0;
        public float bottom = 0;
    }
}
