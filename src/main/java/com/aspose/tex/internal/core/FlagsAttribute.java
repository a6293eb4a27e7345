package com.aspose.tex.internal.core;

/**
 * Marks an enum class whose constants combine as bit flags.
 */
public @interface FlagsAttribute {
}
