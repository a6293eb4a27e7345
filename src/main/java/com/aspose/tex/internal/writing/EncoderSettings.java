package com.aspose.tex.internal.writing;

/**
 * Settings an {@link ImageWriter} draws pages with.
 */
public class EncoderSettings {
    /**
     * Off by default: the page is painted over an opaque white background.
     */
    private boolean alpha;

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean value) {
        alpha = value;
    }
}
