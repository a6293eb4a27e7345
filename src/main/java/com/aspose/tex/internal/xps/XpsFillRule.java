package com.aspose.tex.internal.xps;

/**
 * Fill rule of a path geometry: EvenOdd or NonZero winding.
 */
public enum XpsFillRule {
    EvenOdd, NonZero
}
