package com.aspose.tex;

/**
 * An edge node of e-TeX's TeX--XeT (type 14, shared with the style node): where a segment of
 * reversed text starts, with the direction (mode) to restore, the width and the distance to the
 * other edge.
 */
class IntRegister extends MathNode {
    private final int mode;
    private int shift;
    private int edgeDistance;

    IntRegister(int mode, int shift) {
        super(14);
        this.mode = mode;
        this.shift = shift;
    }

    int getMode() {
        return mode;
    }

    int getShift() {
        return shift;
    }

    void setShift(int shift) {
        this.shift = shift;
    }

    int getEdgeDistance() {
        return edgeDistance;
    }

    void setEdgeDistance(int edgeDistance) {
        this.edgeDistance = edgeDistance;
    }

    /**
     * An edge node has the style node's type, so it prints as TeX would print that style.
     */
    @Override
    void print(TeXPrinter printer) {
        printer.printStyle(mode);
    }

    @Override
    MathNode copy() {
        IntRegister node = new IntRegister(mode, shift);
        node.edgeDistance = edgeDistance;
        return node;
    }
}
