package com.aspose.tex.internal.core;

/**
 * Second name of Disposable.
 */
public interface IDisposable extends Disposable {
}
