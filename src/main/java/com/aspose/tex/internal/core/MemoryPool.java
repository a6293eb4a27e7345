package com.aspose.tex.internal.core;

/**
 * Requests to give unused memory back: release() runs the collector, compact() runs pending
 * finalizers so their memory can be reclaimed by the next release().
 */
public final class MemoryPool {
    private MemoryPool() {
    }

    public static void release() {
        System.gc();
    }

    public static void compact() {
        System.runFinalization();
    }
}
