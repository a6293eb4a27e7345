/*
 * Adapts a typed invoke to an asynchronous call pattern: invokeAsync wraps target and args in a
 * DeferredAction handed to AsyncInvoker, whose execute calls invoke with args cast to T, and
 * endInvoke passes the AsyncResult back to AsyncInvoker.
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.threading.AsyncInvoker;
import com.aspose.tex.internal.threading.DeferredAction;

public abstract class AsyncDelegate<T extends AsyncArgs> extends DelegateBase {
	public abstract void invoke(Object target, T args);

	public final AsyncResult invokeAsync(final Object target, final AsyncArgs args, AsyncState state, Object asyncState) {
		return AsyncInvoker.invoke(new DeferredAction(this, state, asyncState) {
			@Override
			@SuppressWarnings("unchecked")
			public void execute() {
				AsyncDelegate.this.invoke(target, (T) args);
			}
		});
	}

	public final void endInvoke(AsyncResult result) {
		AsyncInvoker.endInvoke(this, result);
	}
}
