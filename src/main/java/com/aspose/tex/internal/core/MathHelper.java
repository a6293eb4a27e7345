package com.aspose.tex.internal.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * C# System.Math. Rounding is to even at midpoints, as C# Math.Round, and byte arguments are C#
 * unsigned bytes.
 */
public class MathHelper {
    /**
     * Rounds half to even: 2.5 gives 2, 3.5 gives 4.
     */
    public static double round(double value) {
        return Math.rint(value);
    }

    public static float round(float value) {
        return (float) Math.rint(value);
    }

    /**
     * Rounds to the given number of fractional digits, half to even: 1.125, 2 gives 1.12.
     */
    public static double round(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return value;
        return new BigDecimal(value).setScale(digits, RoundingMode.HALF_EVEN).doubleValue();
    }

    public static double floor(double value) {
        return Math.floor(value);
    }

    public static double ceil(double value) {
        return Math.ceil(value);
    }

    /**
     * The integral part, still as a double (C# Math.Truncate): -2.7 gives -2.
     */
    public static double toInt(double value) {
        return value < 0 ? Math.ceil(value) : Math.floor(value);
    }

    public static double toDouble(double value) {
        return value;
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    public static int sign(int value) {
        return Integer.signum(value);
    }

    public static double sqrt(double value) {
        return Math.sqrt(value);
    }

    /**
     * The square root; (power(2.0) - 1) * 4 / 3 is the circle-arc Bezier constant.
     */
    public static double power(double value) {
        return Math.sqrt(value);
    }

    public static double sin(double value) {
        return Math.sin(value);
    }

    public static double cos(double value) {
        return Math.cos(value);
    }

    public static double tan(double value) {
        return Math.tan(value);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float multiply(float a, float b) {
        return a * b;
    }

    /**
     * Clamps to 0..1, the range of an opacity.
     */
    public static float clamp(float value) {
        return value < 0f ? 0f : (value > 1f ? 1f : value);
    }

    /**
     * The value widened to double, with NaN and infinities replaced by 0.
     */
    public static double sanitize(float value) {
        return Float.isNaN(value) || Float.isInfinite(value) ? 0.0 : value;
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static float min(float a, float b) {
        return Math.min(a, b);
    }

    /**
     * Compares as unsigned bytes: (byte) 200 is greater than (byte) 100.
     */
    public static byte max(byte a, byte b) {
        return (a & 0xFF) >= (b & 0xFF) ? a : b;
    }

    public static byte min(byte a, byte b) {
        return (a & 0xFF) <= (b & 0xFF) ? a : b;
    }
}
