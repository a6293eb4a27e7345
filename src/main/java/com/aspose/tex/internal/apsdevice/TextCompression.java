/*
 * Four text compression choices; PdfSaveOptions maps them to the codes 0 to 3 in declaration
 * order.
 */
package com.aspose.tex.internal.apsdevice;

public enum TextCompression {
    None,

    Rle,

    Lzw,

    Flate;


    public static TextCompression[] copyValues() {
        return values().clone();
    }

    public static TextCompression parse(String text) {
        return Enum.valueOf(TextCompression.class, text);
    }

}
