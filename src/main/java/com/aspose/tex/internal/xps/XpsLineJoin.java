package com.aspose.tex.internal.xps;

/**
 * Shape drawn where two stroked segments meet.
 */
public enum XpsLineJoin {
    Miter, Bevel, Round
}
