/*
 * Forwards a message and an optional inner cause unchanged to the core base exception's
 * constructors.
 */
package com.aspose.tex.internal.exceptions;

/**
 * Second name of core.BaseException.
 */
public class BaseException extends com.aspose.tex.internal.core.BaseException {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
