/*
 * Overrides ImageSaveOptions to report the extension png and the format code 5.
 */
package com.aspose.tex.internal.apsdevice;

public class PngSaveOptions extends ImageSaveOptions {
    @Override
    String getExtension() {
        return "png";
    }

    @Override
    int getFormatCode() {
        return 5;
    }
}
