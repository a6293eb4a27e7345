package com.aspose.tex.internal.xps;

/**
 * Style of a font asked for by name: regular, bold, italic or both.
 */
enum XpsFontStyle {
    Regular(java.awt.Font.PLAIN),
    Bold(java.awt.Font.BOLD),
    Italic(java.awt.Font.ITALIC),
    BoldItalic(java.awt.Font.BOLD | java.awt.Font.ITALIC);

    private final int style;

    XpsFontStyle(int style) {
        this.style = style;
    }

    /**
     * The style as java.awt.Font flags (PLAIN, BOLD, ITALIC).
     */
    int toMsFontStyle() {
        return style;
    }
}
