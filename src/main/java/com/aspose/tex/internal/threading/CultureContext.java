package com.aspose.tex.internal.threading;

import com.aspose.tex.internal.globalization.CultureInfo;

/**
 * The culture a thread has set (C# Thread.CurrentCulture), one context per thread. Formatting
 * does not read it: output always uses the invariant culture.
 */
public final class CultureContext {
    private static final ThreadLocal<CultureContext> CURRENT = ThreadLocal.withInitial(CultureContext::new);

    private CultureInfo culture = CultureInfo.getInvariantCulture();

    private CultureContext() {
    }

    public static CultureContext getInstance() {
        return CURRENT.get();
    }

    public CultureInfo getCulture() {
        return culture;
    }

    public void setCulture(CultureInfo culture) {
        this.culture = culture;
    }
}
