package com.aspose.tex.internal.core;

/**
 * Facts about the running environment (C# System.Environment).
 */
public final class Environment {
    /**
     * The platform line separator.
     */
    public static final String NEW_LINE = System.lineSeparator();

    private Environment() {
    }
}
