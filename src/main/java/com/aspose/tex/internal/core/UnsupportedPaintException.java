package com.aspose.tex.internal.core;

/**
 * A paint or drawing feature is not supported.
 */
public class UnsupportedPaintException extends SystemException {
    public UnsupportedPaintException() {
        super("The requested painting operation is not supported.");
    }

    public UnsupportedPaintException(String message) {
        super(message);
    }
}
