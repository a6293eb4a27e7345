package com.aspose.tex.internal.xps;

/**
 * Shape drawn at the start or end of an open stroke.
 */
public enum XpsLineCap {
    Flat, Round, Square, Triangle
}
