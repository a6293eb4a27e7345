package com.aspose.tex.internal.resources;

/**
 * Stand-in for the licensing engine's hook that PageReader calls on each XPS or PostScript
 * document right after loading it. The documents load their content in their constructors; the
 * hook would only attach licence data, and there is none, so it does nothing.
 */
public final class StreamHelper
{
    private StreamHelper()
    {
    }

    /**
     * Attaches licence data to a loaded document; there is none, so nothing happens.
     */
    public static void load(Object document, boolean flag, String text)
    {
    }
}
