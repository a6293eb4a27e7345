package com.aspose.tex.internal.xps;

/**
 * Colour space in which gradient stops are interpolated.
 */
public enum XpsColorInterpolationMode {
    ScRgbLinearInterpolation, SRgbLinearInterpolation
}
