/*
 * Holds the pair list of a shape entry; null is its empty state, which isExpandable reports and
 * expand restores.
 */
package com.aspose.tex;

/**
 * An eqtb entry holding a shape (code 1, shape_ref 118): \parshape or an e-TeX penalty array.
 */
class KernEntry extends Token {
    private PairList pairs;

    KernEntry(int type, PairList pairs) {
        super(1, type);
        this.pairs = pairs;
    }

    KernEntry(int type, byte level, PairList pairs) {
        super(1, type, level);
        this.pairs = pairs;
    }

    PairList getPairs() {
        return pairs;
    }

    @Override
    boolean isExpandable() {
        return pairs == null;
    }

    @Override
    void expand() {
        pairs = null;
    }

    @Override
    boolean matches(Token rhs, boolean checkFlags) {
        // Lists are compared by reference, so equal shapes built separately differ; flags matter
        // only with checkFlags.
        return rhs instanceof KernEntry && pairs == ((KernEntry) rhs).pairs
                && (!checkFlags || getFlags() == rhs.getFlags());
    }
}
