package com.aspose.tex.internal.reflection;

import com.aspose.tex.internal.core.BaseException;

/**
 * Stand-in for the exception of the maker's runtime library that wraps an error thrown by the
 * target of an invocation (C#'s TargetInvocationException), which is not part of this project;
 * {@code background/AsyncResultArgs} throws it around the error of an operation.
 */
public class InvocationException extends BaseException
{
	public InvocationException(Throwable inner)
	{
		super("Exception has been thrown by the target of an invocation.", inner);
	}
}
