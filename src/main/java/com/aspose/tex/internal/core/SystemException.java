/*
 * Base exception whose four constructors each tag the instance with the fixed code 0x80131501
 * through setHResult. The no-argument form uses the message "System error."
 */
package com.aspose.tex.internal.core;

public class SystemException extends BaseException
{
    public SystemException()
    {
        super("System error.");
        super.setHResult(0x80131501);
    }

    public SystemException(java.lang.String message)
    {
        super(message);
        super.setHResult(0x80131501);
    }

    public SystemException(java.lang.String message, Throwable innerException)
    {
        super(message, innerException);
        super.setHResult(0x80131501);
    }

    public SystemException(Throwable innerException)
    {
        super(innerException);
        super.setHResult(0x80131501);
    }
}
