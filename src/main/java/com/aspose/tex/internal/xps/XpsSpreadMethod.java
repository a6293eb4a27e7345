package com.aspose.tex.internal.xps;

/**
 * How a gradient fills the area outside its start and end points.
 */
public enum XpsSpreadMethod {
    Pad, Reflect, Repeat
}
