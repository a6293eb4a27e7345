package com.aspose.tex.internal.binary;

import com.aspose.tex.internal.io.OutputFile;

/**
 * The streams BinaryReader under the name the TFM reader uses.
 */
public class ByteReader extends com.aspose.tex.internal.streams.BinaryReader {

	public ByteReader(OutputFile stream) {

		super(stream);
	}
}
