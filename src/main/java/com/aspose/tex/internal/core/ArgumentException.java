package com.aspose.tex.internal.core;

/**
 * An argument is not valid (C# ArgumentException); optionally names the parameter.
 */
public class ArgumentException extends SystemException {
    private final String paramName;

    public ArgumentException(String message) {
        super(message);
        this.paramName = null;
    }

    public ArgumentException(String message, String paramName) {
        super(message);
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}
