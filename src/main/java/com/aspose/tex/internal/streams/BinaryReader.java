package com.aspose.tex.internal.streams;

import com.aspose.tex.internal.io.OutputFile;

/**
 * Reads big-endian numbers and byte runs from an OutputFile at its position, as the TFM, TrueType,
 * PNG and JPEG formats store them. Reading a number past the end throws IllegalStateException.
 */
public class BinaryReader {

// Fields

	private final OutputFile stream;

// Constructors

	public BinaryReader(OutputFile stream) {

		this.stream = stream;
	}

// Properties

	public OutputFile getStream() {

		return stream;
	}

// Public methods

	/** Up to count bytes; fewer at the end of the stream. */
	public byte[] readBytes(int count) {

		byte[] buffer = new byte[count];
		int total = 0;
		while (total < count) {
			int n = stream.read(buffer, total, count - total);
			if (n <= 0) {
				return java.util.Arrays.copyOf(buffer, total);
			}
			total += n;
		}
		return buffer;
	}

	public byte[] readBuffer(int count) {

		return readBytes(count);
	}

	public byte readByte() {

		return (byte) readUnsigned(1);
	}

	public short readShort() {

		return (short) readUnsigned(2);
	}

	public int readUShort() {

		return (int) readUnsigned(2);
	}

	public int readUInt16() {

		return (int) readUnsigned(2);
	}

	public int readInt() {

		return (int) readUnsigned(4);
	}

	public long readUInt32() {

		return readUnsigned(4);
	}

	/** A 32-bit unsigned offset. */
	public long readOffset() {

		return readUnsigned(4);
	}

	public long readLong() {

		return readUnsigned(8);
	}

// Utility

	private long readUnsigned(int size) {

		byte[] bytes = readBytes(size);
		if (bytes.length < size) {
			throw new IllegalStateException("Unable to read beyond the end of the stream.");
		}
		long value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}
}
