package com.aspose.tex.internal.io;

import java.io.InputStream;

/**
 * Whole-stream reads for io callers.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	/** The rest of the input as bytes; the input is left open. */
	public static byte[] readAll(InputStream input) {

		return OutputFile.readAll(input);
	}
}
