package com.aspose.tex.internal.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads UTF-8 text lines from an OutputFile, starting at its current position, like the C#
 * StreamReader. I/O errors are rethrown unchecked.
 */
public class StreamReader {

// Fields

	private final BufferedReader reader;

// Constructors

	public StreamReader(OutputFile stream) {

		reader = new BufferedReader(new InputStreamReader(stream.getStream(), StandardCharsets.UTF_8));
	}

// Public methods

	/** The next line without its terminator, or null at the end. */
	public String readLine() {

		try {
			return reader.readLine();

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Closes the reader and the stream under it. */
	public void close() {

		try {
			reader.close();

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
