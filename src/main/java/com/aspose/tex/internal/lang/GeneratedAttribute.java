package com.aspose.tex.internal.lang;

/**
 * Marks a class as produced by the code generator.
 */
public @interface GeneratedAttribute {
}
