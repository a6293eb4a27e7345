package com.aspose.tex;

/**
 * A delimiter field of a noad: the small variant (family and character) to try first, then the
 * large one (TeX's small_fam/small_char and large_fam/large_char).
 */
class CodePair {
    /**
     * The null delimiter: both variants family 0, character 0.
     */
    static final CodePair EMPTY = new CodePair(new FamilyNode((byte) 0, (byte) 0),
            new FamilyNode((byte) 0, (byte) 0));

    private FamilyNode startCode;
    private FamilyNode endCode;

    CodePair(FamilyNode startCode, FamilyNode endCode) {
        this.startCode = startCode;
        this.endCode = endCode;
    }

    /**
     * The small variant.
     */
    FamilyNode getStartCode() {
        return startCode;
    }

    /**
     * The large variant.
     */
    FamilyNode getEndCode() {
        return endCode;
    }

    /**
     * Makes this the null delimiter.
     */
    void reset() {
        startCode = EMPTY.startCode;
        endCode = EMPTY.endCode;
    }

    /**
     * Prints the four codes packed as one number, in hex unless negative (TeX's print_delimiter).
     */
    void writeTo(TeXPrinter printer) {
        int a = (startCode.getFamily() & 0xFF) * 256 + (startCode.getCharacter() & 0xFF);
        a = a * 0x1000 + (endCode.getFamily() & 0xFF) * 256 + (endCode.getCharacter() & 0xFF);
        if (a < 0) {
            printer.printInt(a);
        } else {
            printer.printHex(a);
        }
    }
}
