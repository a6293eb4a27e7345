package com.aspose.tex;

/**
 * A TFM extensible recipe: top, middle, bottom and repeated pieces of a delimiter built from
 * parts; 0 means the piece is absent (the repeated piece is always present).
 */
class ExtensibleRecipe {
    private byte top;
    private byte middle;
    private byte bottom;
    private byte repeat;

    byte getTop() {
        return top;
    }

    void setTop(byte top) {
        this.top = top;
    }

    byte getMiddle() {
        return middle;
    }

    void setMiddle(byte middle) {
        this.middle = middle;
    }

    byte getBottom() {
        return bottom;
    }

    void setBottom(byte bottom) {
        this.bottom = bottom;
    }

    byte getRepeat() {
        return repeat;
    }

    void setRepeat(byte repeat) {
        this.repeat = repeat;
    }
}
