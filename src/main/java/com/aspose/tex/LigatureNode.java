package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * A ligature (TeX's ligature_node, type 6): the ligature character and the characters it stands
 * for. Subtype bit 1 marks a left boundary, bit 0 a right boundary.
 */
class LigatureNode extends MathNode {
    CharRef charNode;
    NodeList<CharRef> wordChars;
    int subtype;

    LigatureNode(int font, char character, NodeList<CharRef> wordChars) {
        super(6);
        this.charNode = new CharRef(font, character);
        this.wordChars = wordChars;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printFontCommand(charNode).printRawString(" (ligature ");
        if (subtype > 1) {
            printer.printCharCode('|');
        }
        printer.setCurFontNum(charNode.font);
        printer.printNodeList(wordChars);
        if ((subtype & 1) != 0) {
            printer.printCharCode('|');
        }
        printer.printCharCode(')');
    }

    @Override
    MathNode copy() {
        LigatureNode lig = new LigatureNode(charNode.font, charNode.character,
                new NodeList<CharRef>(wordChars));
        lig.subtype = subtype;
        return lig;
    }

    @Override
    public void dispose() {
        wordChars = null;
    }
}
