package com.aspose.tex.internal.core;

/**
 * An arithmetic or conversion result does not fit its type.
 */
public class OverflowException extends SystemException {
    public OverflowException() {
        super("Arithmetic operation resulted in an overflow.");
    }
}
