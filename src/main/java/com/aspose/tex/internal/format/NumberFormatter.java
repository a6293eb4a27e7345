package com.aspose.tex.internal.format;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * Another name for numeric.DoubleFormatter.
 */
public class NumberFormatter extends DoubleFormatter {
}
