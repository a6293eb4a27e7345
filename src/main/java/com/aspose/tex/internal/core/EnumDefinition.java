package com.aspose.tex.internal.core;

/**
 * Marks a class that defines enum constants.
 */
public @interface EnumDefinition {
}
