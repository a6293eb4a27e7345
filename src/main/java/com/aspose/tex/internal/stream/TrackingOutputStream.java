package com.aspose.tex.internal.stream;

import java.io.OutputStream;

/**
 * A CountingOutputStream whose count is the write position.
 */
public class TrackingOutputStream extends CountingOutputStream {

	public TrackingOutputStream(OutputStream out) {

		super(out);
	}

	public long getPosition() {

		return getLength();
	}
}
