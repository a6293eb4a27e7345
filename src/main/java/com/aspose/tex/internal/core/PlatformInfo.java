package com.aspose.tex.internal.core;

import java.io.File;

/**
 * Facts about the host platform.
 */
public final class PlatformInfo {
    /**
     * True when paths use the Windows conventions (backslash separator, drive letters).
     */
    public static final boolean isWindows = File.separatorChar == '\\';

    public static final String lineSeparator = System.lineSeparator();

    private PlatformInfo() {
    }
}
