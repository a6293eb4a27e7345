package com.aspose.tex.internal.core;

/**
 * The invoked operation is not supported.
 */
public class NotSupportedException extends SystemException {
    public NotSupportedException(String message) {
        super(message);
    }
}
