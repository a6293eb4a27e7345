package com.aspose.tex.internal.io;

/**
 * A StreamReader over a MemoryStream.
 */
public class MemoryTextReader extends StreamReader {

	public MemoryTextReader(MemoryStream stream) {

		super(stream);
	}
}
