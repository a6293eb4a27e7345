package com.aspose.tex;

/**
 * An entry of the ligature stack used while reconstituting a hyphenated word: a character and,
 * when it came from the word, the character node that stands for it.
 */
class ExtendedCharNode {
    char character;
    CharRef charRef;

    ExtendedCharNode(char character) {
        this.character = character;
    }

    /**
     * Drops the character node; it has been appended to the list by then.
     */
    void dispose() {
        charRef = null;
    }
}
