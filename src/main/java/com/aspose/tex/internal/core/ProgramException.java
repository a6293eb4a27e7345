package com.aspose.tex.internal.core;

/**
 * Base of exceptions raised by failed operations in the program itself (C# ApplicationException role).
 */
public class ProgramException extends BaseException {
    public ProgramException(String message) {
        super(message);
    }

    public ProgramException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
