/*
 * Runs one piece of work per start through an asynchronous invoker, and reports its progress and
 * completion through three event hooks. runWorkerAsync creates an AsyncTask on the current
 * SyncContext and hands runWorker to WorkerInvoker.beginInvoke. runWorker raises the DoWork event
 * and packs the result, error and cancel flag into CompletedResultArgs. workerCompleted then posts
 * the completion back through the task, where currentTask is cleared and the completed event is
 * raised. Only one run may be active at a time, because isBusy stays true from the start call
 * until that posted callback runs.
 */
package com.aspose.tex.internal.background;

import com.aspose.tex.internal.async.AsyncInvoker;
import com.aspose.tex.internal.async.DeferredAction;
import com.aspose.tex.internal.core.ApsException;
import com.aspose.tex.internal.core.AsyncResult;
import com.aspose.tex.internal.core.AsyncState;
import com.aspose.tex.internal.core.DelegateBase;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.runtime.Event;
import com.aspose.tex.internal.threading.PostCallback;

public class BackgroundWorker
{

	// event handlers

	com.aspose.tex.internal.background.DoWorkHandler doWorkListener;

	public final Event<DoWorkHandler> doWorkHook = new Event<DoWorkHandler>()
	{
		{
			// The listener field is assigned while the hook itself is being constructed, so once
			// the worker exists onDoWork dispatches through the object built over this hook rather
			// than finding null.
			doWorkListener = new DoWorkDispatcher(this);
		}
	};

	com.aspose.tex.internal.background.ProgressHandler progressListener;

	public final Event<com.aspose.tex.internal.background.ProgressHandler> progressHook = new Event<com.aspose.tex.internal.background.ProgressHandler>()
	{
		{
			progressListener = new ProgressDispatcher(this);
		}
	};
	com.aspose.tex.internal.background.CompletedHandler completedListener;

	public final Event<com.aspose.tex.internal.background.CompletedHandler> completedHook = new Event<com.aspose.tex.internal.background.CompletedHandler>()
	{
		{
			completedListener = new CompletedDispatcher(this);
		}
	};

	/**
	 * Volatile because cancelAsync may set it on one thread while the work reads it through
	 * isCancellationPending on another.
	 */
	private volatile boolean cancellationPending;

	public boolean isCancellationPending()
	{
		return cancellationPending;
	}

	private AsyncTask currentTask;

	public boolean isBusy()
	{
		// True from runWorkerAsync until the posted completion callback sets currentTask back to
		// null.
		return currentTask != null;
	}

	private boolean reportsProgress = false;

	public boolean getReportsProgress()
	{
		return reportsProgress;
	}

	public void setReportsProgress(boolean value)
	{
		this.reportsProgress = value;
	}

	private boolean supportsCancellation = false;

	public boolean getSupportsCancellation()
	{
		return supportsCancellation;
	}

	public void setSupportsCancellation(boolean value)
	{
		this.supportsCancellation = value;
	}

	/**
	 * Set when a run finishes and reset by runWorkerAsync; reportProgress refuses to report while
	 * it is set.
	 */
	private boolean completed = false;

	public void cancelAsync()
	{
		if (!supportsCancellation)
		{
			throw new ApsException("This background worker does not support cancellation.");
		}

		// Without an active run there is nothing to cancel, so the call returns and the flag stays
		// false.
		if (!isBusy())
		{
			return;
		}

		// Only records the request; the work sees it solely through isCancellationPending, and
		// nothing here stops the work.
		this.cancellationPending = true;
	}

	public void reportProgress(int percentProgress)
	{
		reportProgress(percentProgress, null);
	}

	public void reportProgress(int percentProgress, Object userState)
	{
		if (!getReportsProgress())
		{
			throw new ApsException("This background worker does not report progress.");
		}

		if (completed)
		{
			throw new ApsException("The background worker has ended.");
		}

		ProgressChangedArgs args = new ProgressChangedArgs(percentProgress, userState);

		// With no active task, as before the first run, the event is raised synchronously on the
		// caller's thread; during a run it is posted to the task's context instead.
		if (currentTask == null)
		{
			onProgressChanged(args);
		}
		else
		{
			currentTask.post(new PostCallback()
			{
				public void execute(Object arg)
				{
					ProgressChangedArgs progressArgs = ArrayFactory.castAs(arg, ProgressChangedArgs.class);
					onProgressChanged(progressArgs);
				}
			}, args);
		}
	}

	public void runWorkerAsync()
	{
		runWorkerAsync(null);
	}

	/**
	 * A wrapper of the DoWork event handlers.
	 * 
	 * @param argument
	 *            The argument of the worker
	 * @param task
	 *            The task for this worker
	 * @param callback
	 *            The callback that receives the result and the task after the worker finishes the job.
	 */
	private void runWorker(Object argument, AsyncTask task, PostCallback callback)
	{
		java.lang.Exception error = null;
		DoWorkArgs workerResult = new DoWorkArgs(argument);

		try
		{
			onDoWork(workerResult);
		}
		catch (Exception ex)
		{
			error = ex;
			// Forcing cancel off on a thrown exception makes the completion args report the error,
			// not a cancellation.
			workerResult.setCancel(false);
		}

		// The args and the task travel in one Object array because PostCallback takes a single
		// argument; workerCompleted unpacks them by position, with the args at index 0 and the
		// task at index 1.
		callback.execute(new Object[] { new com.aspose.tex.internal.background.CompletedResultArgs(workerResult.getResult(), error, workerResult.isCancel()), task });
	}

	/**
	 * The callback that is called by the posted callback.
	 * 
	 * @param arg
	 *            The wrapped arguments for closure.
	 */
	private void workerCompleted(Object arg)
	{
		Object[] args = ArrayFactory.convert(arg, Object[].class);
		com.aspose.tex.internal.background.CompletedResultArgs taskArgs = ArrayFactory.castAs(
				args[0], com.aspose.tex.internal.background.CompletedResultArgs.class);
		// postCompleted both posts the completion handler and completes the task, so the operation
		// started in AsyncTask's constructor is matched by one completion.
		ArrayFactory.castAs(args[1], AsyncTask.class).postCompleted(
				new PostCallback()
				{
					public void execute(Object arg)
					{
						// Cleared on the task's context before the handler runs, so a cancel
						// request for the next run is kept.
						cancellationPending = false;
						currentTask = null;
						completed = true;
						onRunWorkerCompleted(ArrayFactory.castAs(arg, com.aspose.tex.internal.background.CompletedResultArgs.class));
					}
				}, taskArgs);
	}

	public void runWorkerAsync(Object argument)
	{
		if (isBusy())
		{
			throw new ApsException("The background worker is busy.");
		}

		// Create the task.
		currentTask = TaskFactory.createTask(this);
		// Reset before the work starts so that reportProgress calls from the new run are accepted.
		completed = false;

		WorkerInvoker invoker = new WorkerInvoker()
		{
			public void invoke(Object argument, AsyncTask task, PostCallback callback)
			{
				runWorker(argument, task, callback);
			}
		};

		invoker.beginInvoke(argument, currentTask, new PostCallback()
		{
			public void execute(Object arg)
			{
				workerCompleted(arg);
			}
		}, null, null);
	}

	protected void onDoWork(DoWorkArgs e)
	{
		if (doWorkListener != null)
		{
			doWorkListener.dispatch(this, e);
		}
	}

	protected void onProgressChanged(ProgressChangedArgs e)
	{
		if (progressListener != null)
		{
			progressListener.dispatch(this, e);
		}
	}

	protected void onRunWorkerCompleted(CompletedResultArgs e)
	{
		if (completedListener != null)
		{
			completedListener.dispatch(this, e);
		}
	}

	abstract static class WorkerInvoker extends DelegateBase
	{
		public abstract void invoke(Object argument, AsyncTask task, PostCallback callback);

		public final AsyncResult beginInvoke(final Object argument, final AsyncTask task,
				final PostCallback callback, AsyncState callState, Object userState)
		{
			// Wraps the invocation in a DeferredAction and passes it to AsyncInvoker.begin, so
			// when the work actually executes depends on that invoker.
			return AsyncInvoker.begin(new DeferredAction(this, callState, userState)
			{
				public void run()
				{
					WorkerInvoker.this.invoke(argument, task, callback);
				}
			});
		}

		public final void endInvoke(final AsyncResult result)
		{
			AsyncInvoker.end(this, result);
		}

	}
}
