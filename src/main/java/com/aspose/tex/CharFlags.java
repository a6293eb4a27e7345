package com.aspose.tex;

/**
 * A TFM lig/kern instruction: skip byte, next character, op byte and remainder (ligature
 * character, or kern index with the op byte).
 */
class CharFlags {
    private byte sb;
    private byte nc;
    private byte ob;
    private byte r;

    /**
     * The skip byte: above 128 the first instruction redirects, 128 and above stops the program.
     */
    byte getSb() {
        return sb;
    }

    void setSb(byte sb) {
        this.sb = sb;
    }

    /**
     * The next character the instruction applies to.
     */
    byte getNc() {
        return nc;
    }

    void setNc(byte nc) {
        this.nc = nc;
    }

    /**
     * The op byte: below 128 a ligature, otherwise a kern.
     */
    byte getOb() {
        return ob;
    }

    void setOb(byte ob) {
        this.ob = ob;
    }

    byte getR() {
        return r;
    }

    void setR(byte r) {
        this.r = r;
    }
}
