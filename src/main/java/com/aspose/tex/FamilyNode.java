package com.aspose.tex;

/**
 * A math character of a noad field (TeX's math_char, code 1): a family and a character code. An
 * accent character prints with \accent in front.
 */
class FamilyNode extends TypedBox {
    private final byte family;
    private byte character;
    private final boolean accent;

    FamilyNode(byte family, byte character) {
        this(1, family, character, false);
    }

    FamilyNode(byte family, byte character, boolean accent) {
        this(1, family, character, accent);
    }

    /**
     * code is the math type of the field: 1 math_char, 4 math_text_char.
     */
    protected FamilyNode(int code, byte family, byte character, boolean accent) {
        super(code);
        this.family = family;
        this.character = character;
        this.accent = accent;
    }

    byte getFamily() {
        return family;
    }

    byte getCharacter() {
        return character;
    }

    void setCharacter(byte character) {
        this.character = character;
    }

    /**
     * Prints "\fam" family, a space and the character (TeX's print_fam_and_char).
     */
    void write(TeXPrinter printer) {
        if (accent) {
            printer.printEscapedString("accent");
        }
        printer.printEscapedString("fam").printInt(family & 0xFF).printCharCode(' ')
                .printMappedChar((char) (character & 0xFF));
    }
}
