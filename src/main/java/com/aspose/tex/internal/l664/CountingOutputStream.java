package com.aspose.tex.internal.l664;

import java.io.OutputStream;

/**
 * The stream CountingOutputStream under its l664 name.
 */
public class CountingOutputStream extends com.aspose.tex.internal.stream.CountingOutputStream {

	public CountingOutputStream(OutputStream out) {

		super(out);
	}
}
