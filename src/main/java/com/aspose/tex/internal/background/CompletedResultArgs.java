package com.aspose.tex.internal.background;

/**
 * Reports the data of the async operation.
 */
public class CompletedResultArgs extends com.aspose.tex.internal.background.AsyncResultArgs
{
	private Object result;

	public CompletedResultArgs(Object result, Exception error, boolean cancelled)
	{
		super(error, cancelled, null);
		this.result = result;
	}

	/**
	 * The result of the operation.
	 */
	public Object getResult()
	{
		// Reading the result rethrows the error or the cancellation instead of returning whatever
		// partial value was stored.
		this.throwIfError();
		return result;
	}

	public Object getUserState()
	{
		return super.getUserState();
	}
}
