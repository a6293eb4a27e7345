package com.aspose.tex.internal.system;

import com.aspose.tex.internal.core.SystemException;

/**
 * A call is not valid in the object's current state.
 */
public class InvalidOperationException extends SystemException {
    public InvalidOperationException(String message) {
        super(message);
    }
}
