package com.aspose.tex.internal.system;

/**
 * Marks a static field shared by all instances (C# static).
 */
public @interface Shared {
}
