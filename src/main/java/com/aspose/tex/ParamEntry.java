package com.aspose.tex;

/**
 * An eqtb entry for a control sequence or active character (code 5): the command (eq_type) in
 * the token's chr, and the equivalent (equiv) as a number or a register reference.
 */
class ParamEntry extends Token {
    /**
     * undefined_cs (101) at level 0 with a null equivalent.
     */
    static final ParamEntry UNDEFINED = new ParamEntry(101, (byte) 0, -1);

    private final int value;
    private final TokenNode macroRef;

    ParamEntry(int cmd, int value) {
        this(5, cmd, (byte) 1, value, null);
    }

    ParamEntry(int cmd, byte level, int value) {
        this(5, cmd, level, value, null);
    }

    /**
     * A command whose equivalent is a register of the e-TeX sparse array.
     */
    ParamEntry(int cmd, TokenNode macroRef) {
        this(5, cmd, (byte) 1, 0, macroRef);
    }

    protected ParamEntry(int code, int cmd, byte level, int value, TokenNode macroRef) {
        super(code, cmd, level);
        this.value = value;
        this.macroRef = macroRef;
    }

    int getCmd() {
        return super.getChr();
    }

    /**
     * The equivalent, used as the chr of the command.
     */
    @Override
    int getChr() {
        return value;
    }

    int getValue() {
        return value;
    }

    TokenNode getMacroRef() {
        return macroRef;
    }

    @Override
    boolean isExpandable() {
        return getCmd() == 101;
    }

    /**
     * A plain command holds nothing to release.
     */
    @Override
    void expand() {
        // Nothing is owned by a command equivalent.
    }

    /**
     * Same command and equivalent (and level, when asked), as TeX's eq_define compares.
     */
    @Override
    boolean matches(Token rhs, boolean checkFlags) {
        if (!(rhs instanceof ParamEntry)) {
            return false;
        }
        ParamEntry other = (ParamEntry) rhs;
        return getCmd() == other.getCmd() && value == other.value && macroRef == other.macroRef
                && (!checkFlags || getFlags() == other.getFlags());
    }
}
