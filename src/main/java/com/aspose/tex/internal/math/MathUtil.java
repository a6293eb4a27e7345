package com.aspose.tex.internal.math;

/**
 * core.MathHelper with C# Math.Round under the name roundValue.
 */
public class MathUtil extends com.aspose.tex.internal.core.MathHelper {
    /**
     * Rounds half to even.
     */
    public static double roundValue(double value) {
        return round(value);
    }

    /**
     * Limits value to the range min..max.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
