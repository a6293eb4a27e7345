package com.aspose.tex.internal.writers;

import com.aspose.tex.internal.io.MemoryStream;

import java.io.IOException;

/**
 * Runs stream writers: the writer fills a memory buffer, whose bytes are then copied to its stream.
 */
public final class WriterRegistry
{
	private WriterRegistry()
	{
	}

	public static void write(StreamWriterBase writer) throws IOException
	{
		MemoryStream buffer = new MemoryStream();
		try
		{
			writer.writePage(buffer);
			writer.getStream().write(buffer.toArray());
			writer.getStream().flush();
		}
		finally
		{
			buffer.dispose();
		}
	}
}
