package com.aspose.tex.internal.render;

/**
 * Base of the options that a device renders or saves pages with.
 */
public abstract class BaseSaveOptions extends com.aspose.tex.internal.device.SaveOptions2 {
    private int jpegQuality = 75;

    /** Gets the JPEG quality (0 to 100) for images the device encodes. */
    public int getJpegQuality() { return jpegQuality; }

    /** Sets the JPEG quality (0 to 100) for images the device encodes. */
    public void setJpegQuality(int value) { jpegQuality = value; }
}
