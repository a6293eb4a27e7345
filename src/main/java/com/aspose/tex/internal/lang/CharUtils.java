package com.aspose.tex.internal.lang;

/**
 * Char classification helpers.
 */
public final class CharUtils {
    private CharUtils() {
    }

    /**
     * True for control characters (C# char.IsControl): U+0000..U+001F and U+007F..U+009F.
     */
    public static boolean isSpecialChar(char c) {
        return Character.isISOControl(c);
    }
}
