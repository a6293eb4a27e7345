package com.aspose.tex.internal.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes bytes on to another OutputStream and counts them.
 */
public class CountingOutputStream extends FilterOutputStream {

// Fields

	private long count;

// Constructors

	public CountingOutputStream(OutputStream out) {

		super(out);
	}

// Properties

	/** Bytes written so far. */
	public long getLength() {

		return count;
	}

	public long getCount() {

		return count;
	}

	public long getBytesWritten() {

		return count;
	}

// OutputStream

	@Override
	public void write(int b) throws IOException {

		out.write(b);
		count++;
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {

		out.write(buffer, offset, length);
		count += length;
	}
}
