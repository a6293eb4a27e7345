/*
 * Integer constants for the SVG path commands, each with an absolute and a relative form, plus
 * close path and a NONE value of 19. The static block registers each constant with EnumHelper
 * under a name, so EnumHelper can map between names and values. The private constructor keeps the
 * class a holder of constants only.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.core.EnumHelper;

final class PathCommand extends EnumHelper {
    /**
     * Values run from 0 to 19 without gaps, with CLOSE_PATH alone between the move pair and the
     * line pair.
     */
    public static final int MOVE_TO_ABSOLUTE = 0;
    public static final int MOVE_TO_RELATIVE = 1;
    public static final int CLOSE_PATH = 2;
    public static final int LINE_TO_ABSOLUTE = 3;
    public static final int LINE_TO_RELATIVE = 4;
    public static final int HORIZONTAL_LINE_TO_ABSOLUTE = 5;
    public static final int HORIZONTAL_LINE_TO_RELATIVE = 6;
    public static final int VERTICAL_LINE_TO_ABSOLUTE = 7;
    public static final int VERTICAL_LINE_TO_RELATIVE = 8;
    public static final int CURVE_TO_ABSOLUTE = 9;
    public static final int CURVE_TO_RELATIVE = 10;
    public static final int SMOOTH_CURVE_TO_ABSOLUTE = 11;
    public static final int SMOOTH_CURVE_TO_RELATIVE = 12;
    public static final int QUADRATIC_CURVE_TO_ABSOLUTE = 13;
    public static final int QUADRATIC_CURVE_TO_RELATIVE = 14;
    public static final int SMOOTH_QUADRATIC_CURVE_TO_ABSOLUTE = 15;
    public static final int SMOOTH_QUADRATIC_CURVE_TO_RELATIVE = 16;
    public static final int ELLIPTICAL_ARC_ABSOLUTE = 17;
    public static final int ELLIPTICAL_ARC_RELATIVE = 18;
    /**
     * Serves as the default type in GlyphWidths.
     */
    public static final int NONE = 19;

    static {
        // The double-brace form subclasses ValueDescriptor anonymously and calls put in its
        // instance initializer, widening each value to long. The block runs when the class is
        // initialized, and reading these compile-time int constants alone does not trigger that.
        EnumHelper.register(new ValueDescriptor(PathCommand.class, Integer.class) {{
            put("MoveToAbsolute", (long) MOVE_TO_ABSOLUTE);
            put("MoveToRelative", (long) MOVE_TO_RELATIVE);
            put("ClosePath", (long) CLOSE_PATH);
            put("LineToAbsolute", (long) LINE_TO_ABSOLUTE);
            put("LineToRelative", (long) LINE_TO_RELATIVE);
            put("HorizontalLineToAbsolute", (long) HORIZONTAL_LINE_TO_ABSOLUTE);
            put("HorizontalLineToRelative", (long) HORIZONTAL_LINE_TO_RELATIVE);
            put("VerticalLineToAbsolute", (long) VERTICAL_LINE_TO_ABSOLUTE);
            put("VerticalLineToRelative", (long) VERTICAL_LINE_TO_RELATIVE);
            put("CurveToAbsolute", (long) CURVE_TO_ABSOLUTE);
            put("CurveToRelative", (long) CURVE_TO_RELATIVE);
            put("SmoothCurveToAbsolute", (long) SMOOTH_CURVE_TO_ABSOLUTE);
            put("SmoothCurveToRelative", (long) SMOOTH_CURVE_TO_RELATIVE);
            put("QuadraticCurveToAbsolute", (long) QUADRATIC_CURVE_TO_ABSOLUTE);
            put("QuadraticCurveToRelative", (long) QUADRATIC_CURVE_TO_RELATIVE);
            put("SmoothQuadraticCurveToAbsolute", (long) SMOOTH_QUADRATIC_CURVE_TO_ABSOLUTE);
            put("SmoothQuadraticCurveToRelative", (long) SMOOTH_QUADRATIC_CURVE_TO_RELATIVE);
            put("ElipticalArcAbsolute", (long) ELLIPTICAL_ARC_ABSOLUTE);
            put("ElipticalArcRelative", (long) ELLIPTICAL_ARC_RELATIVE);
            put("None", (long) NONE);
        }});
    }

    /**
     * Private, so no instances can be created.
     */
    private PathCommand() { }
}
