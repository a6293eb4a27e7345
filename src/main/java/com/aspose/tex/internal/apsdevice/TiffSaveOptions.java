/*
 * TIFF image options: they report the extension tif and the format code 8, and add a compressed
 * flag that defaults to false.
 */
package com.aspose.tex.internal.apsdevice;

public class TiffSaveOptions extends ImageSaveOptions {

    private boolean compressed = false;

    @Override
    String getExtension() {
        return "tif";
    }

    @Override
    int getFormatCode() {
        return 8;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
