package com.aspose.tex;

/**
 * A character node: a font number and a character code (TeX's char node, type 100 here).
 */
class CharRef extends MathNode {
    int font;
    char character;

    CharRef(int font, char character) {
        super(100);
        this.font = font;
        this.character = character;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printFontCommand(this);
    }

    @Override
    MathNode copy() {
        return new CharRef(font, character);
    }
}
