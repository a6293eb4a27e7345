package com.aspose.tex.internal.text;

/**
 * Another name for numeric.DoubleFormatter.
 */
public class DoubleFormatter extends com.aspose.tex.internal.numeric.DoubleFormatter {
}
