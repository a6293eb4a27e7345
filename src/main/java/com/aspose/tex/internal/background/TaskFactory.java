/*
 * Creates AsyncTask objects on the current SyncContext, first installing a new SyncContext as
 * current when none is set. Each created task calls operationStarted on that context, and that
 * call is balanced only when the task completes.
 */
package com.aspose.tex.internal.background;

import com.aspose.tex.internal.threading.SyncContext;

/**
 * This class contains the helper method to create tasks.
 */
public class TaskFactory
{
	public static SyncContext getContext()
	{
		if (SyncContext.getCurrent() == null)
		{
			SyncContext.setCurrent(new SyncContext());
		}

		return SyncContext.getCurrent();
	}

	public static void setContext(SyncContext context)
	{
		SyncContext.setCurrent(context);
	}

	public static AsyncTask createTask(Object state)
	{
		return new AsyncTask(getContext(), state);
	}
}
