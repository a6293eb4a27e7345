package com.aspose.tex.internal.readers;

import com.aspose.tex.internal.io.OutputFile;

/**
 * The streams BinaryReader under its readers name.
 */
public class BinaryReader extends com.aspose.tex.internal.streams.BinaryReader {

	public BinaryReader(OutputFile stream) {

		super(stream);
	}
}
