package com.aspose.tex;

/**
 * A packed box (hlist or vlist): dimensions plus shift and the glue setting chosen by packaging.
 */
abstract class BoxBase extends BoxNode {
    int shift;
    float glueSet;
    /**
     * 0 normal, 1 stretching, 2 shrinking.
     */
    int glueSign;
    int glueOrder;
    /**
     * Stretch and shrink of the children, totalled while the box is packed.
     */
    final GlueTotals before = new GlueTotals();
    final GlueTotals after = new GlueTotals();

    BoxBase(int nodeType) {
        super(nodeType);
    }

    /**
     * An empty hlist box (TeX's new_null_box).
     */
    static BoxBase create() {
        return new CharBox();
    }

    /**
     * Prints the dimensions, then the glue setting and shift when they are not zero.
     */
    @Override
    void print(TeXPrinter printer) {
        super.print(printer);
        if (glueSign != 0 && glueSet != 0) {
            printer.printRawString(", glue set ");
            if (glueSign == 2) {
                printer.printRawString("- ");
            }
            if (Math.abs(glueSet) > 20000) {
                printer.printRawString(glueSet > 0 ? ">" : "< -");
                new GlueComponent(20000 * 65536, glueOrder).writeTo(printer, null);
            } else {
                new GlueComponent(Math.round(65536 * glueSet), glueOrder).writeTo(printer, null);
            }
        }
        if (shift != 0) {
            printer.printRawString(", shifted ").printScaled(shift);
        }
    }
}
