/*
 * Holds a mark's token list and class; print shows class 0 as \mark and any other as \marks
 * followed by the class number, then the braced list.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * A mark (TeX's mark_node, type 4): a token list and the e-TeX mark class.
 */
class MarkNode extends MathNode {
    private NodeList<Integer> marks;
    private short markClass;

    MarkNode(NodeList<Integer> marks) {
        super(4);
        this.marks = marks;
    }

    NodeList<Integer> getMarks() {
        return marks;
    }

    short getMarkClass() {
        return markClass;
    }

    void setMarkClass(short value) {
        markClass = value;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("mark");
        if (markClass != 0) {
            printer.printCharCode('s').printInt(markClass);
        }
        printer.printBracedList(marks);
    }

    @Override
    MathNode copy() {
        // The copy shares the token list with the original rather than duplicating it, and dispose
        // only drops this node's reference.
        MarkNode mark = new MarkNode(marks);
        mark.markClass = markClass;
        return mark;
    }

    @Override
    public void dispose() {
        marks = null;
    }
}
