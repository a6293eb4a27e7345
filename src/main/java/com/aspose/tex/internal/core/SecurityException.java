/*
 * Exception for security errors; its default message is "Security error."
 */
package com.aspose.tex.internal.core;

public class SecurityException extends SystemException
{
    public SecurityException()
    {
        super("Security error.");
    }

    public SecurityException(java.lang.String message)
    {
        super(message);
    }
}
