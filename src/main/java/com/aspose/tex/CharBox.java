package com.aspose.tex;

/**
 * A horizontal list box (TeX's hlist_node, type 0). The offsets are where an expanded copy of a
 * box was moved from its origin.
 */
class CharBox extends BoxBase {
    int xOffset;
    int yOffset;

    CharBox() {
        super(0);
    }

    CharBox(int width) {
        this();
        this.width = width;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("h");
        super.print(printer);
        // A box that is never to be reversed (e-TeX's dlist).
        if (getOrder() == ListOrder.DList) {
            printer.printRawString(", display");
        }
    }

    /**
     * Copies dimensions, shift, offsets and glue settings; the children are copied node by node.
     */
    @Override
    MathNode copy() {
        CharBox box = new CharBox();
        box.depth = this.depth;
        box.width = this.width;
        box.height = this.height;
        box.shift = this.shift;
        box.xOffset = this.xOffset;
        box.yOffset = this.yOffset;
        box.glueSet = this.glueSet;
        box.glueSign = this.glueSign;
        box.glueOrder = this.glueOrder;
        box.getOrCreateChildren().addAll(copyList(this.getOrCreateChildren()));
        return box;
    }
}
