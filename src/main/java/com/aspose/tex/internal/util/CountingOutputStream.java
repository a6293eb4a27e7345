package com.aspose.tex.internal.util;

import java.io.OutputStream;

/**
 * The stream CountingOutputStream under its util name.
 */
public class CountingOutputStream extends com.aspose.tex.internal.stream.CountingOutputStream {

	public CountingOutputStream(OutputStream out) {

		super(out);
	}
}
