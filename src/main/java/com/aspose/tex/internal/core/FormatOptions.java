package com.aspose.tex.internal.core;

/**
 * The C# IFormatProvider: what a culture is to number formatting and parsing. CultureInfo
 * implements it; null means the invariant culture.
 */
public interface FormatOptions {
}
