package com.aspose.tex.internal.writers;

import com.aspose.tex.internal.io.OutputFile;

import java.io.OutputStream;

/**
 * Writes content to a target stream: subclasses write a page to the file {@link WriterRegistry}
 * hands them, which then goes to the stream.
 */
public abstract class StreamWriterBase
{
	private final OutputStream stream;

	protected StreamWriterBase(OutputStream stream)
	{
		this.stream = stream;
	}

	public OutputStream getStream()
	{
		return stream;
	}

	public abstract void writePage(OutputFile output);
}
