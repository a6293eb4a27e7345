package com.aspose.tex.internal.core;

/**
 * A null object was dereferenced (C# NullReferenceException).
 */
public class NullReferenceException extends SystemException {
    public NullReferenceException() {
        super("Object reference not set to an instance of an object.");
    }

    public NullReferenceException(String message) {
        super(message);
    }
}
