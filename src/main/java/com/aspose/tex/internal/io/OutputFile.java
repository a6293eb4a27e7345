package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A seekable byte stream in the manner of the C# Stream: read and write at a position, seek from
 * the start (0), the current position (1) or the end (2). The static factories buffer an
 * InputStream into memory so the result can seek.
 */
public abstract class OutputFile implements Closeable, Disposable {

// Abstract members

	/** Reads up to count bytes at the position; returns how many were read, 0 at the end. */
	public abstract int read(byte[] buffer, int offset, int count);

	public abstract void write(byte[] buffer, int offset, int count);

	public abstract long getLength();

	public abstract long getPosition();

	public abstract void setPosition(long position);

// Public methods

	public void flush() {
	}

	public long seek(long offset, int origin) {

		final long base;
		switch (origin) {
		case 0:
			base = 0;
			break;
		case 1:
			base = getPosition();
			break;
		case 2:
			base = getLength();
			break;
		default:
			throw new IllegalArgumentException("Invalid seek origin: " + origin);
		}
		if (base + offset < 0) {
			throw new IllegalArgumentException("An attempt was made to move the position before the beginning of the stream.");
		}
		setPosition(base + offset);
		return base + offset;
	}

	public long seek(long offset) {

		return seek(offset, 0);
	}

	public long getSize() {

		return getLength();
	}

	public long length() {

		return getLength();
	}

	public long position() {

		return getPosition();
	}

	/** Closes the stream; a closed stream may be closed again. */
	@Override
	public void close() {

		dispose(true);
	}

	@Override
	public void dispose() {

		close();
	}

	/** Releases what the stream holds; subclasses override it. */
	protected void dispose(boolean disposing) {
	}

	/** An InputStream that reads this stream from its current position. */
	public InputStream getStream() {

		return new InputStream() {

			@Override
			public int read() {

				byte[] one = new byte[1];
				return OutputFile.this.read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
			}

			@Override
			public int read(byte[] buffer, int offset, int count) {

				if (count == 0) {
					return 0;
				}
				int n = OutputFile.this.read(buffer, offset, count);
				return n > 0 ? n : -1;
			}

			@Override
			public int available() {

				return (int) Math.min(Integer.MAX_VALUE, Math.max(0, getLength() - getPosition()));
			}

			@Override
			public void close() {

				OutputFile.this.close();
			}
		};
	}

	/** An OutputStream that writes into this stream at its current position. */
	public OutputStream getOutputStream() {

		return new OutputStream() {

			@Override
			public void write(int b) {

				OutputFile.this.write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] buffer, int offset, int count) {

				OutputFile.this.write(buffer, offset, count);
			}

			@Override
			public void flush() {

				OutputFile.this.flush();
			}
		};
	}

// Static factories

	/** Reads the rest of the input into a MemoryStream positioned at 0; null gives null. */
	public static OutputFile fromStream(InputStream input) {

		if (input == null) {
			return null;
		}
		return new MemoryStream(readAll(input));
	}

	public static OutputFile wrap(InputStream input) {

		return fromStream(input);
	}

	public static OutputFile load(InputStream input) {

		return fromStream(input);
	}

	static byte[] readAll(InputStream input) {

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			input.transferTo(bytes);
			return bytes.toByteArray();

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
