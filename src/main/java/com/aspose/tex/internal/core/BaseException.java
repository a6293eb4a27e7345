/*
 * Root unchecked exception: its constructors map one-to-one onto RuntimeException's, and it adds
 * an integer result code that only subclasses can set.
 */
package com.aspose.tex.internal.core;

/**
 * Unchecked base of the ported exceptions; carries the C# HResult code.
 */
public class BaseException extends RuntimeException {
    /**
     * Zero until a subclass calls setHResult.
     */
    private int hResult;

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public BaseException(Throwable innerException) {
        super(innerException);
    }

    protected void setHResult(int value) {
        this.hResult = value;
    }
}
