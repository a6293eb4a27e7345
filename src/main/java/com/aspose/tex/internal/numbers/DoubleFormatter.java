package com.aspose.tex.internal.numbers;

/**
 * Another name for numeric.DoubleFormatter.
 */
public class DoubleFormatter extends com.aspose.tex.internal.numeric.DoubleFormatter {
}
