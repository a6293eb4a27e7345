package com.aspose.tex;

/**
 * A TFM char_info word: width, height, depth and italic indices, the tag kind (0 none, 1
 * lig/kern program, 2 next larger character, 3 extensible recipe) and the remainder byte the tag
 * refers to. getRemainder gives the tag kind and getTag the remainder byte.
 */
class CharInfo {
    /**
     * A character that does not exist (width index 0).
     */
    static final CharInfo EMPTY = new CharInfo((byte) 0, (byte) 0, (byte) 0, (byte) 0, 0, (byte) 0);

    private final byte widthIndex;
    private final byte heightIndex;
    private final byte depthIndex;
    private final byte italicIndex;
    private final int tagKind;
    private final byte remainder;
    private char character;

    private CharInfo(byte widthIndex, byte heightIndex, byte depthIndex, byte italicIndex, int tagKind,
            byte remainder) {
        this.widthIndex = widthIndex;
        this.heightIndex = heightIndex;
        this.depthIndex = depthIndex;
        this.italicIndex = italicIndex;
        this.tagKind = tagKind;
        this.remainder = remainder;
    }

    /**
     * Reads the four bytes of a char_info word: width index; height index * 16 + depth index;
     * italic index * 4 + tag; remainder.
     */
    static CharInfo unpack(byte[] word) {
        return new CharInfo(word[0], (byte) ((word[1] & 0xFF) >> 4), (byte) (word[1] & 0x0F),
                (byte) ((word[2] & 0xFF) >> 2), word[2] & 0x03, word[3]);
    }

    /**
     * The four bytes of the char_info word, as unpack reads them.
     */
    static byte[] pack(CharInfo info) {
        return new byte[] { info.widthIndex, (byte) ((info.heightIndex << 4) | (info.depthIndex & 0x0F)),
                (byte) ((info.italicIndex << 2) | (info.tagKind & 0x03)), info.remainder };
    }

    byte getWidthIndex() {
        return widthIndex;
    }

    byte getHeightIndex() {
        return heightIndex;
    }

    byte getDepthIndex() {
        return depthIndex;
    }

    byte getItalicIndex() {
        return italicIndex;
    }

    /**
     * The tag kind, 0 to 3 (TeX's char_tag).
     */
    int getRemainder() {
        return tagKind;
    }

    /**
     * The remainder byte: lig/kern index, next larger character or extensible recipe index (TeX's
     * rem_byte).
     */
    byte getTag() {
        return remainder;
    }

    /**
     * The character exists: its width index is not 0 (TeX's char_exists).
     */
    boolean hasWidth() {
        return widthIndex != 0;
    }

    /**
     * The character code this word describes.
     */
    void setCharacter(char character) {
        this.character = character;
    }
}
