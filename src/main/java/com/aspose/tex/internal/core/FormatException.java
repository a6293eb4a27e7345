package com.aspose.tex.internal.core;

/**
 * A string or format specifier has the wrong format.
 */
public class FormatException extends SystemException {
    public FormatException(String message) {
        super(message);
    }
}
