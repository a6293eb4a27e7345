/*
 * Interpolation choices; ImageSaveOptions maps each one to an integer code.
 */
package com.aspose.tex.rendering;

/**
 * Specifies the interpolation mode.
 */
public enum InterpolationMode
{
    Default,
    Low,
    High,
    Bilinear,
    Bicubic,
    NearestNeighbor,
    HighQualityBilinear,
    HighQualityBicubic
}
