package com.aspose.tex.internal.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * An InputStream over another one, buffered whole on construction so it can report its length
 * and move its position. The stream it was built over is kept as the base stream.
 */
public class SeekableStream extends InputStream {

// Fields

	private final InputStream baseStream;
	private final byte[] data;
	private int position;

// Constructors

	public SeekableStream(InputStream baseStream) {

		this.baseStream = baseStream;
		try {
			this.data = baseStream == null ? new byte[0] : baseStream.readAllBytes();

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

// Properties

	public InputStream getBaseStream() {

		return baseStream;
	}

	public long getLength() {

		return data.length;
	}

	public long getPosition() {

		return position;
	}

	public void setPosition(long value) {

		position = (int) Math.max(0, Math.min(value, data.length));
	}

// InputStream

	@Override
	public int read() {

		return position < data.length ? data[position++] & 0xff : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {

		if (count == 0) {
			return 0;
		}
		int n = Math.min(count, data.length - position);
		if (n <= 0) {
			return -1;
		}
		System.arraycopy(data, position, buffer, offset, n);
		position += n;
		return n;
	}

	@Override
	public int available() {

		return data.length - position;
	}
}
