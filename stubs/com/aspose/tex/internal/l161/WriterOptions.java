package com.aspose.tex.internal.l161;

/**
 * Stand-in for the options of the maker's XPS writer for APS page trees, which is not part of this
 * project; see {@link DocumentWriter}.
 */
public class WriterOptions
{
}
