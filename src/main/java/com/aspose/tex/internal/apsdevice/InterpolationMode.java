package com.aspose.tex.internal.apsdevice;

/**
 * Specifies the algorithm that is used when images are scaled or rotated.
 */
public enum InterpolationMode {
    /**
     * Specifies default mode.
     */
    Default,
    /**
     * Specifies low quality interpolation.
     */
    Low,
    /**
     * Specifies high quality interpolation.
     */
    High,
    /**
     * Specifies bilinear interpolation.
     */
    Bilinear,
    /**
     * Specifies bicubic interpolation.
     */
    Bicubic,
    /**
     * Specifies nearest-neighbor interpolation.
     */
    NearestNeighbor,
    /**
     * Specifies high quality, bilinear interpolation.
     */
    HighQualityBilinear,
    /**
     * Specifies high quality, bicubic interpolation.
     */
    HighQualityBicubic;

    public static InterpolationMode[] copyValues() {
        // Returns a fresh array, so callers may change it without affecting the enum.
        return values().clone();
    }

    public static InterpolationMode parse(String name) {
        // The name must match a constant exactly, including case. An unknown name throws
        // IllegalArgumentException, and null throws NullPointerException.
        return Enum.valueOf(InterpolationMode.class, name);
    }
}
