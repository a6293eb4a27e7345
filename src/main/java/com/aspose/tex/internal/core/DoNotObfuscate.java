package com.aspose.tex.internal.core;

/**
 * Marks a member whose name must be kept as written.
 */
public @interface DoNotObfuscate {
}
