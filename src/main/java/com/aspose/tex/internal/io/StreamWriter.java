package com.aspose.tex.internal.io;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes UTF-8 text (no byte order mark) into an OutputFile at its current position, like the C#
 * StreamWriter.
 */
public class StreamWriter extends OutputStreamWriter {

	public StreamWriter(OutputFile stream) {

		super(stream.getOutputStream(), StandardCharsets.UTF_8);
	}
}
