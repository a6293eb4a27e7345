package com.aspose.tex.internal.xmp;

/**
 * The XMP metadata packet of a document, as the PostScript parser finds it.
 */
public class XmpMetadata
{
}
