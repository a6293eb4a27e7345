package com.aspose.tex.internal.blend;

/**
 * Converts the four CMYK components of the CMYK blending filters back into an RGB colour.
 */
class ArgbToHsvConverter {
    /**
     * @param cmyk Cyan, magenta, yellow and black, each 0..1.
     * @param rgb  Receives red, green and blue, each 0..1.
     */
    public void convert(double[] cmyk, double[] rgb) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (1.0 - cmyk[i]) * (1.0 - cmyk[3]);
        }
    }
}
