package com.aspose.tex.internal.core;

/**
 * Marks a class as produced by the code generator.
 */
public @interface GeneratorAttribute {
}
