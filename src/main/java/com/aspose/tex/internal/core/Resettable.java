package com.aspose.tex.internal.core;

/**
 * An object that reset() returns to its initial state.
 */
public interface Resettable {
    void reset();
}
