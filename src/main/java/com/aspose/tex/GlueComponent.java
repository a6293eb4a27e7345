package com.aspose.tex;

/**
 * The stretch or shrink part of a glue: an amount and its order of infinity (0 normal, 1 fil,
 * 2 fill, 3 filll).
 */
class GlueComponent {
    int value;
    int order;

    GlueComponent(int value, int order) {
        this.value = value;
        this.order = order;
    }

    GlueComponent(GlueComponent source) {
        this(source.value, source.order);
    }

    /**
     * Prints the amount followed by its order, as TeX's print_glue with no unit.
     */
    TeXPrinter writeTo(TeXPrinter printer) {
        return writeTo(printer, null);
    }

    /**
     * Prints the amount, then "fil" with one "l" per order above 1, or the unit for a finite
     * amount. An order outside 0..3 prints "foul".
     */
    TeXPrinter writeTo(TeXPrinter printer, String unit) {
        printer.printScaled(value);
        if (order < 0 || order > 3) {
            printer.printRawString("foul");
        } else if (order > 0) {
            printer.printRawString("fil");
            for (int i = order; i > 1; i--) {
                printer.printCharCode('l');
            }
        } else if (unit != null) {
            printer.printRawString(unit);
        }
        return printer;
    }
}
