/*
 * Image encodings that PdfSaveOptions maps in declaration order to codes 0 through 6.
 */
package com.aspose.tex.rendering;

public enum PdfImageCompression
{
    Auto,
    None,
    Rle,
    Flate,
    LzwBaselinePredictor,
    LzwOptimizedPredictor,
    Jpeg;
}
