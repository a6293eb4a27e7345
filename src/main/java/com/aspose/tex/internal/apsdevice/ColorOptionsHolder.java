package com.aspose.tex.internal.apsdevice;

/**
 * Options that can ask for optimized output.
 */
public interface ColorOptionsHolder {
    boolean isOptimized();

    void setOptimized(boolean value);
}
