package com.aspose.tex.internal.core;

/**
 * Generic unchecked exception of the library.
 */
public class ApsException extends BaseException {
    public ApsException() {
        super();
    }

    public ApsException(String message) {
        super(message);
    }
}
