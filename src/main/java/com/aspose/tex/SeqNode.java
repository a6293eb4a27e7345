package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * Vertical material to move out of a paragraph (TeX's adjust_node, type 5, from \vadjust).
 */
class SeqNode extends MathNode {
    private NodeList<MathNode> seq;

    SeqNode(NodeList<MathNode> seq) {
        super(5);
        this.seq = seq;
    }

    NodeList<MathNode> getSeq() {
        return seq;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("vadjust");
    }

    @Override
    MathNode copy() {
        return new SeqNode(copyList(seq));
    }

    @Override
    public void dispose() {
        seq = null;
    }
}
