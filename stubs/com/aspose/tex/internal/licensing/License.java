package com.aspose.tex.internal.licensing;

/**
 * Stand-in for a licence of the licensing engine. None is ever created: every lookup of a
 * licence yields null.
 */
public final class License
{
    private License()
    {
    }
}
