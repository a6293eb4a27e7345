package com.aspose.tex.internal.annotation;

/**
 * An annotation that save options hand on to the pages they produce.
 */
public abstract class Annotation {
}
