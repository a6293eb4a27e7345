package com.aspose.tex.internal.core;

/**
 * An argument is not valid (C# ArgumentException).
 */
public class ArgumentException extends SystemException {
    public ArgumentException(String message) {
        super(message);
    }

    public ArgumentException(String message, String paramName) {
        super(message);
    }
}
