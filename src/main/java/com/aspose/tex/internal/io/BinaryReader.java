package com.aspose.tex.internal.io;

/**
 * The streams BinaryReader under its io name.
 */
public class BinaryReader extends com.aspose.tex.internal.streams.BinaryReader {

	public BinaryReader(OutputFile stream) {

		super(stream);
	}
}
