package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * One column of an alignment preamble (TeX's align record): the u and v template parts, the
 * column's natural width so far, the span list, and extraInfo, which holds the saved command
 * (end_span) while the template is used.
 */
class AlignRecord extends MathNode {
    NodeList<Integer> vPart;
    int extraInfo;

    /**
     * The u template part (u_part).
     */
    NodeList<Integer> uPart;

    /**
     * width(q): the widest entry of the column so far, or null_flag while there is none.
     */
    int columnWidth;

    /**
     * The span nodes (info(q)): for a span of n+1 columns starting here, n maps to the widest
     * such entry.
     */
    final java.util.TreeMap<Integer, Integer> spans = new java.util.TreeMap<Integer, Integer>();

    AlignRecord() {
        super(13);
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printRawString("[]");
    }

    @Override
    MathNode copy() {
        AlignRecord record = new AlignRecord();
        record.vPart = vPart;
        record.extraInfo = extraInfo;
        record.uPart = uPart;
        record.columnWidth = columnWidth;
        record.spans.putAll(spans);
        return record;
    }
}
