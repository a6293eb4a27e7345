/*
 * Records the language and the left and right hyphen minimums that take effect from this point of
 * a paragraph, each stored as a byte; print shows all three and copy builds an equal node.
 */
package com.aspose.tex;

/**
 * A language whatsit (subtype 4): the language and the hyphen minimums that take effect at this
 * point of a paragraph.
 */
class SetLanguageNode extends ClearableNode {
    private final byte language;
    private final byte leftHyphenMin;
    private final byte rightHyphenMin;

    SetLanguageNode(byte language, byte leftHyphenMin, byte rightHyphenMin) {
        super(4);
        this.language = language;
        this.leftHyphenMin = leftHyphenMin;
        this.rightHyphenMin = rightHyphenMin;
    }

    byte getLanguage() {
        return language;
    }

    byte getLeftHyphenMin() {
        return leftHyphenMin;
    }

    byte getRightHyphenMin() {
        return rightHyphenMin;
    }

    @Override
    void print(TeXPrinter printer) {
        // Each byte is masked with 0xFF so values 128 to 255 print as positive; for example (byte)
        // 200 prints 200, not -56.
        printer.printEscapedString("setlanguage").printInt(language & 0xFF).printRawString(" (hyphenmin ")
                .printInt(leftHyphenMin & 0xFF).printCharCode(',').printInt(rightHyphenMin & 0xFF)
                .printCharCode(')');
    }

    @Override
    MathNode copy() {
        return new SetLanguageNode(language, leftHyphenMin, rightHyphenMin);
    }
}
