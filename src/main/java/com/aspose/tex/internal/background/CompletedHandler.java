/*
 * Abstract callback for completed-work events: subclasses implement dispatch, and beginDispatch
 * captures the sender and CompletedResultArgs in a DeferredAction given to AsyncInvoker.begin,
 * whose AsyncResult can later be handed to endDispatch, which forwards it to AsyncInvoker.end.
 */
package com.aspose.tex.internal.background;

import com.aspose.tex.internal.async.AsyncInvoker;
import com.aspose.tex.internal.async.DeferredAction;
import com.aspose.tex.internal.core.AsyncResult;
import com.aspose.tex.internal.core.AsyncState;
import com.aspose.tex.internal.core.DelegateBase;

public abstract class CompletedHandler extends DelegateBase
{
	public abstract void dispatch(Object obj, com.aspose.tex.internal.background.CompletedResultArgs e);

	public final AsyncResult beginDispatch(final Object obj, final com.aspose.tex.internal.background.CompletedResultArgs e, AsyncState callState, Object userState)
	{
		return AsyncInvoker.begin(new DeferredAction(this, callState, userState)
		{
			public void run()
			{
				CompletedHandler.this.dispatch(obj, e);
			}
		});
	}

	public final void endDispatch(AsyncResult result)
	{
		AsyncInvoker.end(this, result);
	}
}
