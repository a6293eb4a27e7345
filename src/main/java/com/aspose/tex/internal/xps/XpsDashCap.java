package com.aspose.tex.internal.xps;

/**
 * Shape drawn at the ends of each dash of a stroke.
 */
public enum XpsDashCap {
    Flat, Round, Square, Triangle
}
