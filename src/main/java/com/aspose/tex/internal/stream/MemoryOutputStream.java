package com.aspose.tex.internal.stream;

import java.io.ByteArrayOutputStream;

/**
 * An OutputStream that collects the bytes in memory.
 */
public class MemoryOutputStream extends ByteArrayOutputStream {
}
