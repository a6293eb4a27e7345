package com.aspose.tex.internal.core;

/**
 * Conversions of a single char.
 */
public class CharHelper {
    /**
     * The char as a one-character string, the key of glyph tables.
     */
    public static String toKey(char c) {
        return String.valueOf(c);
    }
}
