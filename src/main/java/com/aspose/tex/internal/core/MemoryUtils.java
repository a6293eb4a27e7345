/*
 * Static hooks asking the JVM to collect garbage and run pending finalizers; both calls are only
 * requests.
 */
package com.aspose.tex.internal.core;

/**
 * Garbage-collector requests (C# GC.Collect / GC.WaitForPendingFinalizers).
 */
public final class MemoryUtils {
    private MemoryUtils() {
    }

    public static void collect() {
        System.gc();
    }

    public static void waitForPendingFinalizers() {
        System.runFinalization();
    }
}
