/*
 * Vertical list box of node type 1 that prints a "v" before the shared box output and copies its
 * sizes, shift, glue settings and children.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.ItemSequence;

class VListBox extends BoxBase
{
    VListBox() {
        super(1);
    }
    
    @Override
    void print(final TeXPrinter printer) {
        printer.printEscapedString("v");
        super.print(printer);
    }
    
    /**
     * Children pass through copyList into the new box's own child list rather than sharing this
     * one.
     */
    @Override
    MathNode copy() {
        final VListBox box = new VListBox();
        box.depth = this.depth;
        box.width = this.width;
        box.height = this.height;
        box.shift = this.shift;
        box.glueSet = this.glueSet;
        box.glueSign = this.glueSign;
        box.glueOrder = this.glueOrder;
        box.getOrCreateChildren().addRange((ItemSequence)copyList(this.getOrCreateChildren()));
        return box;
    }
}
