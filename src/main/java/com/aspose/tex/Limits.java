/*
 * Named integer constants whose names give their decimal values; the private constructor keeps the
 * class from being instantiated.
 */
package com.aspose.tex;

final class Limits {
    static final int LIMIT_4095 = 0x0fff;
    static final int LIMIT_256 = 0x0100;
    /**
     * LIMIT_512A and LIMIT_512B hold the same value, as do LIMIT_768A and LIMIT_768B, so a value
     * alone cannot tell which name it came from.
     */
    static final int LIMIT_512A = 0x0200;
    static final int LIMIT_512B = 0x0200;
    static final int LIMIT_768A = 0x0300;
    static final int LIMIT_768B = 0x0300;
    static final int LIMIT_1024 = 0x0400;
    static final int LIMIT_1280 = 0x0500;
    static final int LIMIT_2592 = 0x0a20;
    static final int LIMIT_2816 = 0x0b00;
    static final int LIMIT_3072 = 0x0c00;
    static final int LIMIT_3328 = 0x0d00;
    static final int LIMIT_3584 = 0x0e00;
    /**
     * Derived from LIMIT_3584, so it stays one above it.
     */
    static final int LIMIT_3585 = LIMIT_3584 + 1;
    static final int LIMIT_3111 = 0x0c27;
    static final int LIMIT_3106 = 0x0c22;
    static final int LIMIT_3168 = 0x0c60;
    static final int LIMIT_3118 = 0x0c2e;
    static final int LIMIT_3116 = 0x0c2c;
    static final int LIMIT_3120 = 0x0c30;
    static final int LIMIT_2881 = 0x0b41;
    static final int LIMIT_3137 = 0x0c41;

    private Limits() {
    }
}
