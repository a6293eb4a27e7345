/*
 * An ArgumentException subclass adding no behaviour; each constructor passes its arguments
 * unchanged to the matching parent one.
 */
package com.aspose.tex.internal.core;

/**
 * Second name of ArgumentException.
 */
public class ArgumentException2 extends ArgumentException {
    public ArgumentException2(String message) {
        super(message);
    }

    public ArgumentException2(String message, String paramName) {
        super(message, paramName);
    }
}
