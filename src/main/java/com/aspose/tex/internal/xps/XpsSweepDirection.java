package com.aspose.tex.internal.xps;

/**
 * Direction in which an arc segment is drawn.
 */
public enum XpsSweepDirection {
    Clockwise, Counterclockwise
}
