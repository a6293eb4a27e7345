package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * A \special whatsit (subtype 3): the token list sent to the output driver.
 */
class SpecialWhatsit extends ClearableNode {
    private NodeList<Integer> tokens;

    SpecialWhatsit(NodeList<Integer> tokens) {
        super(3);
        this.tokens = tokens;
    }

    NodeList<Integer> getTokens() {
        return tokens;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("special");
        printer.printBracedList(tokens);
    }

    /**
     * The copy gets its own token list, which dispose can clear without touching this one.
     */
    @Override
    MathNode copy() {
        return new SpecialWhatsit(new NodeList<Integer>(tokens));
    }
}
