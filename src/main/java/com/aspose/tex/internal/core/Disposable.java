package com.aspose.tex.internal.core;

/**
 * An object holding resources that dispose() releases (C# IDisposable).
 */
public interface Disposable {
    void dispose();
}
