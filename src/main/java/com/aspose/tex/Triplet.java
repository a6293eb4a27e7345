package com.aspose.tex;

/**
 * A conditional of the condition stack: kind is TeX's if_limit (0 normal, 1 if_code, 2 fi_code,
 * 3 else_code, 4 or_code), value the \if command's code (cur_if) and extra its line (if_line).
 */
class Triplet {
    private int kind;
    private final int value;
    private final int extra;

    /**
     * No conditional: everything zero.
     */
    Triplet() {
        this.value = 0;
        this.extra = 0;
    }

    /**
     * A conditional just begun, waiting for its test (if_limit = if_code).
     */
    Triplet(int value, int extra) {
        this.kind = 1;
        this.value = value;
        this.extra = extra;
    }

    int getKind() {
        return kind;
    }

    void setKind(int kind) {
        this.kind = kind;
    }

    int getValue() {
        return value;
    }

    int getExtra() {
        return extra;
    }
}
