package com.aspose.tex.internal.l227;

/**
 * Supplies the stream a log is written to.
 */
public interface LogStreamProvider
{
	java.io.OutputStream getLogStream();
}
