package com.aspose.tex.internal.io;

import java.util.Arrays;

/**
 * An OutputFile held in a growable byte array, like the C# MemoryStream. Writing past the end
 * extends it; reading stops at the length.
 */
public class MemoryStream extends OutputFile {

// Fields

	private byte[] buffer;
	private int length;
	private int position;
	private boolean closed;

// Constructors

	public MemoryStream() {

		this(0);
	}

	/** An empty stream with room for capacity bytes. */
	protected MemoryStream(int capacity) {

		buffer = new byte[capacity];
	}

	/** A stream over data itself (not a copy), positioned at 0. */
	public MemoryStream(byte[] data) {

		buffer = data;
		length = data.length;
	}

// OutputFile

	@Override
	public int read(byte[] target, int offset, int count) {

		checkOpen();
		int n = Math.max(0, Math.min(count, length - position));
		System.arraycopy(buffer, position, target, offset, n);
		position += n;
		return n;
	}

	@Override
	public void write(byte[] source, int offset, int count) {

		checkOpen();
		int end = position + count;
		if (end > buffer.length) {
			buffer = Arrays.copyOf(buffer, Math.max(end, Math.max(256, buffer.length * 2)));
		}
		// Writing after a seek past the end leaves zeros in the gap.
		if (position > length) {
			Arrays.fill(buffer, length, position, (byte) 0);
		}
		System.arraycopy(source, offset, buffer, position, count);
		position = end;
		length = Math.max(length, end);
	}

	@Override
	public long getLength() {

		checkOpen();
		return length;
	}

	@Override
	public long getPosition() {

		checkOpen();
		return position;
	}

	@Override
	public void setPosition(long value) {

		checkOpen();
		if (value < 0 || value > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Position out of range: " + value);
		}
		position = (int) value;
	}

	@Override
	protected void dispose(boolean disposing) {

		closed = true;
	}

// Public methods

	/** The bytes from 0 to the length, whatever the position; also valid after close. */
	public byte[] toArray() {

		return Arrays.copyOf(buffer, length);
	}

	public byte[] toByteArray() {

		return toArray();
	}

	public int size() {

		return length;
	}

// Utility

	private void checkOpen() {

		if (closed) {
			throw new IllegalStateException("Cannot access a closed Stream.");
		}
	}
}
