package com.aspose.tex;

import com.aspose.tex.internal.drawing.ImageInfo;

/**
 * An imported image: a bitmap, or a vector document of pages (Aps). Gives the size of each page
 * and the resolution that turns that size into inches.
 */
abstract class ImageSource {
    enum Kind {
        Aps,
        Bitmap
    }

    private final Kind kind;
    private final String name;

    ImageSource(Kind kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    Kind getKind() {
        return kind;
    }

    /**
     * The name of the image file.
     */
    String getName() {
        return name;
    }

    /**
     * The size of the page with this one-based index; Integer.MIN_VALUE stands for 1.
     */
    abstract ImageInfo getImageInfo(int index);

    /**
     * Units of getImageInfo per inch, across.
     */
    abstract float getXResolution();

    /**
     * Units of getImageInfo per inch, down.
     */
    abstract float getYResolution();
}
