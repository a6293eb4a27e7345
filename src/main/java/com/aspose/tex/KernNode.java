/*
 * Prints a kern as TeX's show_box would and copies it with its subtype, which only changes the
 * printed form.
 */
package com.aspose.tex;

/**
 * A kern (TeX's kern_node, type 11). Subtype 0 normal, 1 explicit, 2 accent, 3 math (mu, the
 * code of \\mkern).
 */
class KernNode extends MathNode {
    int width;
    int subtype;

    KernNode(int width) {
        super(11);
        this.width = width;
    }

    @Override
    void print(TeXPrinter printer) {
        if (subtype != 3) {
            printer.printEscapedString("kern");
            // Only non-normal kerns get a space after \kern, matching TeX: \kern<width> for
            // subtype 0, \kern <width> for 1 and 2.
            if (subtype != 0) {
                printer.printCharCode(' ');
            }
            printer.printScaled(width);
            if (subtype == 2) {
                printer.printRawString(" (for accent)");
            }
        } else {
            printer.printEscapedString("mkern").printScaled(width).printRawString("mu");
        }
    }

    @Override
    MathNode copy() {
        KernNode kern = new KernNode(width);
        kern.subtype = subtype;
        return kern;
    }
}
