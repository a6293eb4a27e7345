package com.aspose.tex.internal.util;

/**
 * Puts numbers into byte arrays, little-endian as the C# BitConverter does.
 */
public final class ByteWriter {

	private ByteWriter() {
	}

	public static void writeInt(int value, byte[] buffer, int offset) {

		for (int i = 0; i < 4; i++) {
			buffer[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
