package com.aspose.tex;

/**
 * An eqtb or register entry holding one integer or dimension (code 4).
 */
class CountEntry extends Token {
    private int value;

    /**
     * A data (120) entry at level 1.
     */
    CountEntry(int value) {
        super(4, 120);
        this.value = value;
    }

    CountEntry(int type, int value, byte level) {
        super(4, type, level);
        this.value = value;
    }

    int getValue() {
        return value;
    }

    void setValue(int value) {
        this.value = value;
    }

    /**
     * A zero register is the default that the sparse array may drop.
     */
    @Override
    boolean isExpandable() {
        return value == 0;
    }

    @Override
    void expand() {
        value = 0;
    }

    @Override
    boolean matches(Token rhs, boolean checkFlags) {
        return rhs instanceof CountEntry && value == ((CountEntry) rhs).value
                && (!checkFlags || getFlags() == rhs.getFlags());
    }
}
