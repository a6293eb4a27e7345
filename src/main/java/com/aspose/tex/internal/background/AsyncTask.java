package com.aspose.tex.internal.background;

import com.aspose.tex.internal.core.ApsException;
import com.aspose.tex.internal.threading.PostCallback;
import com.aspose.tex.internal.threading.SyncContext;

/**
 * This class represents a asynchronous task.
 */
public final class AsyncTask
{
	private SyncContext context;
	private Object userState;
	private boolean completed;

	/**
	 * The task counts as a started operation on its context from construction until complete()
	 * runs or the task is finalized.
	 */
	AsyncTask(SyncContext context, Object userState)
	{
		this.context = context;
		this.userState = userState;
		context.operationStarted();
	}

	/**
	 * Finalizer to ensure that the associated context is notified of the completion.
	 */
	protected void finalize() throws Throwable
	{
		// Balances operationStarted for a task that was never completed, so the context is not
		// left with an open operation.
		if (!completed && context != null)
		{
			context.operationCompleted();
		}

		super.finalize();
	}

	/**
	 * Gets this task's context.
	 */
	public SyncContext getContext()
	{
		return this.context;
	}

	/**
	 * Gets the user supplied state object for this task.
	 */
	public Object getUserState()
	{
		return userState;
	}

	/**
	 * Ends the lifecycle of the completed task.
	 */
	public void complete()
	{
		// Completion is one-shot. A second call throws instead of reporting completion to the
		// context twice.
		if (completed)
		{
			throw new ApsException("This task is already completed. Multiple call to OperationCompleted is not allowed.");
		}

		context.operationCompleted();
		completed = true;
	}

	/**
	 * Posts the callback with its argument to the context.
	 */
	public void post(PostCallback d, Object arg)
	{
		if (d == null)
		{
			throw new com.aspose.tex.internal.core.ArgumentNullException("d");
		}

		if (completed)
		{
			throw new ApsException("This task is already completed. Multiple call to Post is not allowed.");
		}

		context.post(d, arg);
	}

	/**
	 * Posts the callback and marks this task as completed.
	 */
	public void postCompleted(PostCallback d, Object arg)
	{
		if (d == null)
		{
			throw new com.aspose.tex.internal.core.ArgumentNullException("d");
		}

		if (completed)
		{
			throw new ApsException("This task is already completed. Multiple call to PostOperationCompleted is not allowed.");
		}

		// The order matters: post refuses once the task is completed, so posting has to come
		// first.
		post(d, arg);
		complete();
	}
}
