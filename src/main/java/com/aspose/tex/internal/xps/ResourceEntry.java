package com.aspose.tex.internal.xps;

/**
 * A notice passed through the element tree by visitChildren; the walk stops once it is no longer
 * valid.
 */
abstract class ResourceEntry {
    abstract boolean isValid();
}
