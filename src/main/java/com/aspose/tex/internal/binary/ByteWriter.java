package com.aspose.tex.internal.binary;

import com.aspose.tex.internal.io.MemoryStream;

/**
 * Writes big-endian numbers and byte runs into a MemoryStream, the counterpart of ByteReader.
 */
public class ByteWriter {

// Fields

	private final MemoryStream stream;

// Constructors

	public ByteWriter(MemoryStream stream) {

		this.stream = stream;
	}

// Properties

	public MemoryStream getStream() {

		return stream;
	}

// Public methods

	public void putBytes(byte[] buffer, int offset, int count) {

		stream.write(buffer, offset, count);
	}

	public void putByte(byte value) {

		put(value, 1);
	}

	public void putShort(int value) {

		put(value, 2);
	}

	public void putInt(int value) {

		put(value, 4);
	}

	public void putLong(long value) {

		put(value, 8);
	}

// Utility

	private void put(long value, int size) {

		byte[] bytes = new byte[size];
		for (int i = size - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>= 8;
		}
		stream.write(bytes, 0, size);
	}
}
