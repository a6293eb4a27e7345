/*
 * Exception for an operation without an implementation; the no-argument constructor supplies the
 * .NET default message text.
 */
package com.aspose.tex.internal.core;

/**
 * The requested operation is not implemented.
 */
public class NotImplementedException extends SystemException {
    public NotImplementedException() {
        super("The method or operation is not implemented.");
    }

    public NotImplementedException(String message) {
        super(message);
    }
}
