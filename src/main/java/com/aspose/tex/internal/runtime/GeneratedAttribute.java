package com.aspose.tex.internal.runtime;

/**
 * Marks a class as generated.
 */
public @interface GeneratedAttribute
{
}
