package com.aspose.tex.internal.background;

import com.aspose.tex.internal.core.ApsException;

/**
 * Provides the base class for all the result of the async operations.
 */
public class AsyncResultArgs extends com.aspose.tex.internal.core.AsyncArgs
{
	private Exception error;
	private boolean cancelled;
	private Object userState;

	public AsyncResultArgs(Exception error, boolean cancelled, Object userState)
	{

		this.error = error;
		this.cancelled = cancelled;
		this.userState = userState;

	}

	/**
	 * An error takes precedence over cancellation and is thrown wrapped in an InvocationException.
	 * Only when there is no error does a cancellation throw.
	 */
	protected void throwIfError()
	{
		// If has an error occurred?
		if (error != null)
		{
			// Occurred. Throws the error.
			throw new com.aspose.tex.internal.reflection.InvocationException(error);
		}

		// If the operation was cancelled?
		if (cancelled)
		{
			// Cancelled
			throw new ApsException("The operation was cancelled");
		}

	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Error occurred during the operation.
	 */
	public Exception getError()
	{
		return error;
	}

	/**
	 * User supplied state.
	 */
	public Object getUserState()
	{
		return userState;
	}
}
