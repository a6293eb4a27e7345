package com.aspose.tex.internal.core;

/**
 * A null argument where none is allowed; the message is the parameter name.
 */
public class ArgumentNullException extends ArgumentException {
    public ArgumentNullException() {
        super("Value cannot be null.");
    }

    public ArgumentNullException(String paramName) {
        super("Value cannot be null.", paramName);
    }
}
