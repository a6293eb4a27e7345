/*
 * Lists the two output formats, PostScript and EPS, with copy and exact-name lookup helpers.
 */
package com.aspose.tex.internal.imaging;

public enum OutputFormat {
    PS,
    EPS;

    public static OutputFormat[] copyValues() {
        return values().clone();
    }

    public static OutputFormat fromName(String str) {
        return Enum.valueOf(OutputFormat.class, str);
    }
}
