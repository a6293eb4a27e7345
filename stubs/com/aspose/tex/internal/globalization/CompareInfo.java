package com.aspose.tex.internal.globalization;

import java.text.Collator;
import java.util.Locale;

/**
 * Stand-in for the runtime's culture string comparison (C# CompareInfo), which can't be had: the
 * JDK's java.text.Collator compares. Only the invariant culture exists here (see CultureInfo), so
 * the collator is the root locale's. Used by collections/CultureComparer.
 */
public class CompareInfo
{
    private final Collator collator = Collator.getInstance(Locale.ROOT);

    CompareInfo()
    {
    }

    /** Negative, zero or positive as a sorts before, with or after b. */
    public int compare(String a, String b)
    {
        return collator.compare(a, b);
    }
}
