package com.aspose.tex.internal.l227;

/**
 * Log provider that keeps the log in memory.
 */
public class MemoryLogProvider implements LogStreamProvider
{
	private final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();

	public java.io.OutputStream getLogStream()
	{
		return log;
	}
}
