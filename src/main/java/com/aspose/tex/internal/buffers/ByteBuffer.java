package com.aspose.tex.internal.buffers;

import java.io.ByteArrayOutputStream;

/**
 * An in-memory OutputStream whose bytes are taken with toBytes.
 */
public class ByteBuffer extends ByteArrayOutputStream {

	public byte[] toBytes() {

		return toByteArray();
	}

	@Override
	public void close() {
	}
}
