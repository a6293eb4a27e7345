package com.aspose.tex.internal.streams;

import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;

/**
 * Whole-stream copies between OutputFiles and byte arrays.
 */
public class StreamUtils {

	protected StreamUtils() {
	}

	/** The bytes from the stream's position to its end; the position ends at the end. */
	public static byte[] readAllBytes(OutputFile stream) {

		MemoryStream copy = new MemoryStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = stream.read(buffer, 0, buffer.length)) > 0; ) {
			copy.write(buffer, 0, n);
		}
		return copy.toArray();
	}

	/** All the bytes of the stream, whatever its position. */
	public static byte[] toBytes(MemoryStream stream) {

		return stream.toArray();
	}

	public static byte[] toByteArray(MemoryStream stream) {

		return stream.toArray();
	}

	public static byte[] emptyArray() {

		return new byte[0];
	}

	/**
	 * The stream itself when it is a MemoryStream; otherwise a new MemoryStream with the bytes
	 * from its position to its end.
	 */
	public static MemoryStream toBuffer(OutputFile stream) {

		if (stream instanceof MemoryStream) {
			return (MemoryStream) stream;
		}
		return new MemoryStream(readAllBytes(stream));
	}
}
