package com.aspose.tex.internal.blend;

/**
 * Converts an RGB colour into the four CMYK components the CMYK blending filters work in.
 */
class RgbToArgbConverter {
    /**
     * @param rgb  Red, green and blue, each 0..1.
     * @param cmyk Receives cyan, magenta, yellow and black, each 0..1.
     */
    public void convert(double[] rgb, double[] cmyk) {
        double k = 1.0 - Math.max(Math.max(rgb[0], rgb[1]), rgb[2]);
        // Pure black has no chromatic part: all of it goes to K.
        if (k >= 1.0) {
            cmyk[0] = cmyk[1] = cmyk[2] = 0.0;
        }
        else {
            for (int i = 0; i < 3; i++) {
                cmyk[i] = (1.0 - rgb[i] - k) / (1.0 - k);
            }
        }

        cmyk[3] = k;
    }
}
