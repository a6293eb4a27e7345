/*
 * Runs a boolean-returning process call asynchronously and hands back its result later.
 * beginInvoke wraps the call in a DeferredAction that stores the outcome through setResult as a
 * boxed Boolean. endInvoke takes the AsyncResult from beginInvoke, calls AsyncInvoker.endInvoke
 * first, and only then unboxes the stored value.
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.async.AsyncInvoker;
import com.aspose.tex.internal.async.DeferredAction;
import com.aspose.tex.internal.runtime.ArrayFactory;

public abstract class DelegateFunction<T> extends DelegateBase
{
    public abstract boolean process(T obj);

    public final AsyncResult beginInvoke(final T value, AsyncState asyncState, Object sender)
    {
        return AsyncInvoker.beginInvoke(new DeferredAction(this, asyncState, sender)
        {
            @Override
            public void execute()
            {
                DelegateFunction.this.setResult(Boolean.valueOf(DelegateFunction.this.process(value)));
            }
        });
    }

    public final boolean endInvoke(AsyncResult result)
    {
        AsyncInvoker.endInvoke(this, result);

        return ArrayFactory.unbox(getResult(), boolean.class).booleanValue();
    }
}
