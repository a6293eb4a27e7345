/*
 * Pairs a line style's text with its numeric values, both supplied by the only constructor.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.core.StringUtils;

class LineStyle {
    String text = StringUtils.EMPTY;
    float[] values = new float[0];

    public LineStyle(String text, float[] values) {
        this.text = text;
        this.values = values;
    }
}
