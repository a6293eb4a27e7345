package com.aspose.tex.internal.xps;

/**
 * Options of the XPS package writer: compact output leaves out the line breaks and indentation
 * of the XML parts.
 */
public class WriterOptions {
    private boolean compact;

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean value) {
        compact = value;
    }
}
