/*
 * Immutable rectangle holding integer left, top, right and bottom edges; the constructor sets all
 * four once and the getters only read them.
 */
package com.aspose.tex;

class Bounds {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    int getLeft() {
        return left;
    }

    int getTop() {
        return top;
    }

    int getRight() {
        return right;
    }

    int getBottom() {
        return bottom;
    }
}
