package com.aspose.tex.internal.core;

/**
 * Upper-case hex text of bytes, as C# BitConverter.ToString: pairs joined by '-'.
 */
public final class HexConverter {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexConverter() {
    }

    /**
     * "0A-FF-10" for { 10, -1, 16 }; an empty array gives "".
     */
    public static String toHex(byte[] data) {
        return toHex(data, 0, data.length);
    }

    public static String toHex(byte[] data, int offset, int length) {
        if (length <= 0)
            return "";
        StringBuilder sb = new StringBuilder(length * 3 - 1);
        for (int i = offset; i < offset + length; i++) {
            if (i > offset)
                sb.append('-');
            sb.append(DIGITS[(data[i] >> 4) & 0xF]).append(DIGITS[data[i] & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Two hex digits of the low byte: 255 gives "FF", 7 gives "07".
     */
    public static String toHex(int value) {
        return new String(new char[] { DIGITS[(value >> 4) & 0xF], DIGITS[value & 0xF] });
    }
}
