package com.aspose.tex;

/**
 * A glue specification: natural width plus stretch and shrink components (TeX's glue_spec).
 */
class GlueSpec {
    /**
     * 0pt plus 0pt minus 0pt (TeX's zero_glue).
     */
    static final GlueSpec ZERO = new GlueSpec(0, 0, 0, 0, 0);
    /**
     * Sentinel meaning "no glue" (e.g. last_glue when the last node is not glue); compared by
     * identity.
     */
    static final GlueSpec EMPTY = new GlueSpec(0, 0, 0, 0, 0);
    /**
     * 0pt plus -1fil minus -1fil; its negation is TeX's ss_glue (0pt plus 1fil minus 1fil).
     */
    static final GlueSpec FIL_BOTH = new GlueSpec(0, -65536, 1, -65536, 1);

    int width;
    GlueComponent stretch;
    GlueComponent shrink;
    private int refCount = 1;

    GlueSpec(int width, int stretch, int stretchOrder, int shrink, int shrinkOrder) {
        this.width = width;
        this.stretch = new GlueComponent(stretch, stretchOrder);
        this.shrink = new GlueComponent(shrink, shrinkOrder);
    }

    GlueSpec copy() {
        return new GlueSpec(width, stretch.value, stretch.order, shrink.value, shrink.order);
    }

    /**
     * A new spec with width, stretch and shrink negated and the orders kept.
     */
    GlueSpec negate() {
        return new GlueSpec(-width, -stretch.value, stretch.order, -shrink.value, shrink.order);
    }

    /**
     * A zero stretch or shrink gets order normal (TeX's normalize_glue).
     */
    void normalize() {
        if (stretch.value == 0) {
            stretch.order = 0;
        }
        if (shrink.value == 0) {
            shrink.order = 0;
        }
    }

    /**
     * Drops one reference to this spec (TeX's delete_glue_ref); the shared constants are never
     * released.
     */
    void finish() {
        if (refCount > 0) {
            refCount--;
        }
    }

    /**
     * Prints width, unit, and the nonzero stretch and shrink as " plus ..." and " minus ..."
     * (TeX's print_spec).
     */
    TeXPrinter writeTo(TeXPrinter printer, String unit) {
        printer.printScaled(width);
        if (unit != null) {
            printer.printRawString(unit);
        }
        if (stretch.value != 0) {
            printer.printRawString(" plus ");
            stretch.writeTo(printer, unit);
        }
        if (shrink.value != 0) {
            printer.printRawString(" minus ");
            shrink.writeTo(printer, unit);
        }
        return printer;
    }

    TeXPrinter writeTo(TeXPrinter printer) {
        return writeTo(printer, null);
    }

    /**
     * Sum of two glues as \advance does it: the higher nonzero order wins, equal orders add.
     */
    static GlueSpec add(GlueSpec left, GlueSpec right) {
        GlueSpec q = left.copy();
        q.width += right.width;
        addComponent(q.stretch, right.stretch);
        addComponent(q.shrink, right.shrink);
        return q;
    }

    private static void addComponent(GlueComponent q, GlueComponent r) {
        if (q.value == 0) {
            q.order = 0;
        }
        if (q.order == r.order) {
            q.value += r.value;
        } else if (q.order < r.order && r.value != 0) {
            q.value = r.value;
            q.order = r.order;
        }
        if (q.value == 0) {
            q.order = 0;
        }
    }

    /**
     * Each part times n, as \multiply does it; overflow sets overflow[0].
     */
    static GlueSpec multiply(GlueSpec spec, int n, boolean[] overflow) {
        GlueSpec r = spec.copy();
        r.width = FixedMath.checkedMulAdd(spec.width, n, 0, overflow);
        r.stretch.value = FixedMath.checkedMulAdd(spec.stretch.value, n, 0, overflow);
        r.shrink.value = FixedMath.checkedMulAdd(spec.shrink.value, n, 0, overflow);
        return r;
    }

    /**
     * Each part divided by n, as \divide does it; a zero divisor sets overflow[0].
     */
    static GlueSpec divide(GlueSpec spec, int n, boolean[] overflow) {
        int[] remainder = new int[1];
        GlueSpec r = spec.copy();
        r.width = FixedMath.divMod(spec.width, n, overflow, remainder);
        r.stretch.value = FixedMath.divMod(spec.stretch.value, n, overflow, remainder);
        r.shrink.value = FixedMath.divMod(spec.shrink.value, n, overflow, remainder);
        return r;
    }
}
