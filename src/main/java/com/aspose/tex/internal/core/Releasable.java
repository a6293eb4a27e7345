package com.aspose.tex.internal.core;

/**
 * An object whose resources close() releases.
 */
public interface Releasable {
    void close();
}
