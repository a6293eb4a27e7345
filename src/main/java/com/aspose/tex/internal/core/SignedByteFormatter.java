package com.aspose.tex.internal.core;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * Byte formatting with a format string: "X2" of (byte) -1 gives "FF"; decimal forms read it as
 * signed.
 */
public final class SignedByteFormatter {
    private SignedByteFormatter() {
    }

    public static String format(byte value, String format, FormatOptions provider) {
        return DoubleFormatter.formatInteger(format, value, 8);
    }
}
