package com.aspose.tex.internal.streams;

/**
 * StreamUtils under a second name.
 */
public final class StreamBuffer extends StreamUtils {
}
