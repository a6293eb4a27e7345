package com.aspose.tex.internal.apsdevice;

/**
 * Options for saving a document as JPEG images.
 */
public class JpegSaveOptions
        extends ImageSaveOptions {
    @Override
    String getExtension() {
        // Returned without a leading dot.
        return "jpg";///NON-NLS
    }

    @Override
    int getFormatCode() {
        return 4;
    }
}
