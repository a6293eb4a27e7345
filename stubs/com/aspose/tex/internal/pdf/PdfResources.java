package com.aspose.tex.internal.pdf;

/**
 * Stand-in for the shared resources (fonts, images) of the PDF engine, which is not part of this
 * project. {@code PdfSaveOptions} hands a fresh, empty set to each writer.
 */
public class PdfResources
{
}
