package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * A shape held in the eqtb: \parshape as indent (first) and width (second) per line, or an e-TeX
 * penalty array (\interlinepenalties ...) in the second list only, whose element 0 is the count.
 */
class PairList {
    private final NodeList<Integer> firsts;
    private final NodeList<Integer> values;

    /**
     * capacity is the expected number of entries.
     */
    PairList(int capacity) {
        this.firsts = new NodeList<Integer>();
        this.values = new NodeList<Integer>();
        this.firsts.ensureCapacity(Math.max(capacity, 0));
        this.values.ensureCapacity(Math.max(capacity, 0));
    }

    /**
     * The first of each pair: the indents of a par shape.
     */
    NodeList<Integer> getFirsts() {
        return firsts;
    }

    /**
     * The second of each pair: the line widths of a par shape, or the penalties.
     */
    NodeList<Integer> getValues() {
        return values;
    }

    /**
     * The number of second entries: the lines of a par shape.
     */
    int size() {
        return values.size();
    }
}
