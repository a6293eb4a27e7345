package com.aspose.tex;

/**
 * A generalized fraction (TeX's fraction_noad, type 25): the numerator sits in the superscript
 * part, the denominator in the subscript part, with a rule thickness and two delimiters.
 */
class FractionNoad extends MathAtom {
    /**
     * TeX's default_code: the thickness is taken from the font.
     */
    static final int DEFAULT_THICKNESS = 1073741824;

    private int thickness;

    FractionNoad(int thickness) {
        super(25);
        this.thickness = thickness;
    }

    int getThickness() {
        return thickness;
    }

    void setThickness(int thickness) {
        this.thickness = thickness;
    }

    TypedBox getNumerator() {
        return getSuperscript();
    }

    TypedBox getDenominator() {
        return getSubscript();
    }

    /**
     * Prints the thickness, the delimiters that are not null, then numerator and denominator
     * tagged with '\' and '/' (TeX's display of a fraction noad).
     */
    void writeFraction(TeXPrinter printer, int depth, String prefix) {
        printer.printEscapedString("fraction, thickness ");
        if (thickness == DEFAULT_THICKNESS) {
            printer.printRawString("= default");
        } else {
            printer.printScaled(thickness);
        }
        if (!isNull(getLeftDelimiter())) {
            printer.printRawString(", left-delimiter ");
            getLeftDelimiter().writeTo(printer);
        }
        if (!isNull(getRightDelimiter())) {
            printer.printRawString(", right-delimiter ");
            getRightDelimiter().writeTo(printer);
        }
        printer.printRuleNode(getNumerator(), prefix + '\\', depth);
        printer.printRuleNode(getDenominator(), prefix + '/', depth);
    }

    private static boolean isNull(CodePair delimiter) {
        return delimiter.getStartCode().getFamily() == 0 && delimiter.getStartCode().getCharacter() == 0
                && delimiter.getEndCode().getFamily() == 0 && delimiter.getEndCode().getCharacter() == 0;
    }
}
