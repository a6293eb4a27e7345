package com.aspose.tex.internal.l57;

/**
 * Stand-in for the document properties the maker's XPS writer for APS page trees takes, which is
 * not part of this project; see {@link com.aspose.tex.internal.l161.DocumentWriter}.
 */
public class DocumentInfo
{
}
