package com.aspose.tex;

/**
 * The options of a renderer that makes raster images: the resolution in dots per inch.
 */
public interface IRasterRendererOptions
{
    int getResolution();

    void setResolution(int value);
}
