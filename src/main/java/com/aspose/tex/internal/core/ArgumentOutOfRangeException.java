package com.aspose.tex.internal.core;

/**
 * An argument lies outside the allowed range.
 */
public class ArgumentOutOfRangeException extends ArgumentException {
    public ArgumentOutOfRangeException(String paramName, String message) {
        super(message, paramName);
    }
}
