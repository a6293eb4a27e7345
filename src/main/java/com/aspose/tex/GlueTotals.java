package com.aspose.tex;

/**
 * Stretch or shrink of a list being packed, totalled per order of infinity (TeX's total_stretch
 * and total_shrink arrays).
 */
class GlueTotals {
    private final int[] totals = new int[4];

    void add(GlueComponent component) {
        totals[component.order] += component.value;
    }

    int getTotal(int order) {
        return totals[order];
    }

    /**
     * The highest order with a nonzero total, or 0.
     */
    int getOrder() {
        for (int order = totals.length - 1; order > 0; order--) {
            if (totals[order] != 0) {
                return order;
            }
        }
        return 0;
    }
}
