/*
 * Pairs a PathCommand type, NONE by default, with width and height maps keyed by integer. The
 * two-argument constructor adopts the given widths map and leaves heights empty.
 */
package com.aspose.tex.internal.svg2;

import java.util.HashMap;
import java.util.Map;

class GlyphWidths {
    int type = PathCommand.NONE;

    public GlyphWidths(int type, Map<Integer, Float> widths) {
        this.type = type;
        this.widths = widths;
    }

    public GlyphWidths() { }

    Map<Integer, Float> widths = new HashMap<Integer, Float>();
    Map<Integer, Float> heights = new HashMap<Integer, Float>();
}
