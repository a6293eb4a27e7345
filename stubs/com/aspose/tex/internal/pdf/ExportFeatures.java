package com.aspose.tex.internal.pdf;

/**
 * Stand-in for the feature set of the PDF engine's export options. The engine is not part of this
 * project; the kept options only create the default set, which enables no optional feature.
 */
public class ExportFeatures
{
}
