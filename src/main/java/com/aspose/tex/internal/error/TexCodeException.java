/*
 * Carries an integer error code alongside the message, returned unchanged by getCode.
 */
package com.aspose.tex.internal.error;

public class TexCodeException extends TexException {
    private final int code;

    public TexCodeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
