package com.aspose.tex.internal.io;

import java.io.IOException;

/**
 * A StreamWriter over a MemoryStream that also writes whole lines.
 */
public class MemoryTextWriter extends StreamWriter {

	public MemoryTextWriter(MemoryStream stream) {

		super(stream);
	}

	/** Writes the text and the platform line separator. */
	public void writeLine(String text) throws IOException {

		write(text);
		write(System.lineSeparator());
	}
}
