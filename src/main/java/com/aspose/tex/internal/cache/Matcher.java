package com.aspose.tex.internal.cache;

import com.aspose.tex.internal.processing.Context;
import com.aspose.tex.internal.processing.Listener;
import com.aspose.tex.internal.targets.Target2;

/// Value predicate.
///

public interface Matcher
{
    /// Returns value of predicate.
    boolean matches(Context context, Target2 target, RenderDevice graphics, Listener listener);
}
