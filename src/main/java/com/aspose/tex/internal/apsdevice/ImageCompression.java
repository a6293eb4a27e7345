package com.aspose.tex.internal.apsdevice;

/**
 * Specifies the algorithm that is used for image compression.
 */
public enum ImageCompression {
    /**
     * Specifies automatic compression.
     */
    Auto,
    /**
     * Specifies no compression.
     */
    None,
    /**
     * Specifies run-length encoding.
     */
    Rle,
    /**
     * Specifies zip compression.
     */
    Flate,
    /**
     * Specifies LZW compression.
     */
    LzwBaselinePredictor,
    /**
     * Specifies LZW compression with predictor.
     */
    LzwOptimizedPredictor,
    /**
     * Specifies JPEG compression.
     */
    Jpeg;

    public static ImageCompression[] copyValues() {
        // Returns a fresh array that callers may change freely.
        return values().clone();
    }

    public static ImageCompression parse(String name) {
        // This is an exact, case-sensitive constant name. An unknown name throws
        // IllegalArgumentException.
        return Enum.valueOf(ImageCompression.class, name);
    }
}
