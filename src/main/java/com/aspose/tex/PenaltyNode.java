/*
 * Holds one penalty value; print shows it as \penalty n and copy makes a new node with the same
 * value.
 */
package com.aspose.tex;

/**
 * A penalty (TeX's penalty_node, type 12).
 */
class PenaltyNode extends MathNode {
    int penalty;

    PenaltyNode(int penalty) {
        super(12);
        this.penalty = penalty;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("penalty ").printInt(penalty);
    }

    @Override
    MathNode copy() {
        return new PenaltyNode(penalty);
    }
}
