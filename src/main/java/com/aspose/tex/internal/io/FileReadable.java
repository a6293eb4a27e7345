package com.aspose.tex.internal.io;

import java.io.Closeable;

/**
 * A file opened for reading.
 */
public interface FileReadable extends Closeable {
}
