/*
 * Converts radians to degrees through Math.toDegrees, with no range reduction.
 */
package com.aspose.tex.internal.math;

/**
 * Angle unit conversion.
 */
public final class AngleConverter {
    private AngleConverter() {
    }

    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }
}
