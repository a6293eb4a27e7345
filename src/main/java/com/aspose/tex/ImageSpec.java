package com.aspose.tex;

/**
 * What \objImage asked for: the page (Integer.MIN_VALUE when none was given), the size (0 where
 * not given) and the digest of the image file.
 */
class ImageSpec {
    private final int page;
    private final int width;
    private final int height;
    private final int depth;
    private final String hash;

    ImageSpec(int page, int width, int height, int depth, String hash) {
        this.page = page;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.hash = hash;
    }

    int getPage() {
        return page;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getDepth() {
        return depth;
    }

    String getHash() {
        return hash;
    }
}
