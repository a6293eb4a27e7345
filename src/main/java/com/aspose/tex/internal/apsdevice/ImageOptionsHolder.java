package com.aspose.tex.internal.apsdevice;

/**
 * Options that set the colour depth of the images they produce.
 */
public interface ImageOptionsHolder {
    int getColorDepth();

    void setColorDepth(int value);
}
