/*
 * Keeps its own message string and returns it from getErrorMessage; the superclass gets no
 * message, so the inherited getMessage returns null.
 */
package com.aspose.tex.internal.error;

public class TexException extends Exception {
    private final String message;

    public TexException(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
