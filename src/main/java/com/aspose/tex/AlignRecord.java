package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * One column of an alignment preamble (TeX's align record): the v template part and extraInfo, which holds the saved command (end_span) while the template is used.
 */
class AlignRecord extends MathNode {
    NodeList<Integer> vPart;
    int extraInfo;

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
        return record;
    }
}
