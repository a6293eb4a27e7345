package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;

/**
 * Stand-in for the licensing engine's evaluation header text, which is not part of this project.
 * It has no text to give, so the header glyphs it feeds stay empty.
 */
final class FontNames
{
    private FontNames()
    {
    }

    /**
     * Gets the header text for a document's pages.
     * @return Always the empty string
     */
    static String headerFont(XpsDocument2 document)
    {
        return StringUtils.EMPTY;
    }
}
