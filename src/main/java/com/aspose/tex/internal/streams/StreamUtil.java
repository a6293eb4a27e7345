package com.aspose.tex.internal.streams;

/**
 * StreamUtils under a second name.
 */
public final class StreamUtil extends StreamUtils {
}
