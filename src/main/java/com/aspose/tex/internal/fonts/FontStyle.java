package com.aspose.tex.internal.fonts;

import com.aspose.tex.internal.drawing.TextRun;

import java.awt.Font;

/**
 * A font as a device draws it: the AWT font together with the descriptor the font manager made
 * for it (may be null).
 */
public class FontStyle {
    private final Font font;
    private final TextRun descriptor;

    public FontStyle(Font font, TextRun descriptor) {
        this.font = font;
        this.descriptor = descriptor;
    }

    public Font getFont() {
        return font;
    }

    public TextRun getDescriptor() {
        return descriptor;
    }
}
