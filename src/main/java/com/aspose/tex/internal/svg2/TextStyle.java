/*
 * Text drawing attributes and their defaults: Times New Roman at size 12.001, not bold or italic,
 * no decorations, zero spacing and a stroke width of 0.001. Fill and stroke paints come from the
 * default text color.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.cache.InstanceFactory;
import com.aspose.tex.internal.core.EnumHelper;

class TextStyle {
    /**
     * Three render modes (0 fill and stroke, 1 fill only, 2 stroke only) registered by name; the
     * private constructor prevents instances.
     */
    static final class TextRenderMode extends EnumHelper {
        public static final int FILL_STROKE_TEXT = 0;
        public static final int FILL_TEXT = 1;
        public static final int STROKE_TEXT = 2;

        static {
            EnumHelper.register(new EnumHelper.ValueDescriptor(TextRenderMode.class, Integer.class) {{
                put("FillStrokeText", (long) FILL_STROKE_TEXT);
                put("FillText", (long) FILL_TEXT);
                put("StrokeText", (long) STROKE_TEXT);
            }});
        }

        private TextRenderMode() { }
    }

    String fontFamily = "Times New Roman";
    boolean bold = false;
    boolean italic = false;
    float fontSize = 12.001f;
    boolean underline;
    boolean overline;
    float letterSpacing = 0;
    float wordSpacing = 0;
    InstanceFactory fillPaint = InstanceFactory.defaultTextColor().copy();
    InstanceFactory strokePaint = InstanceFactory.defaultTextColor().copy();
    boolean fillEnabled;
    boolean strokeEnabled;
    boolean lineThrough;
    float strokeWidth = 0.001f;
    int weight;
}
