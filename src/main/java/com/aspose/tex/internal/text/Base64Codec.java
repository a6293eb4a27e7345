/*
 * Encodes bytes as Base64 text through one shared instance, using the JDK's standard encoder on a
 * whole array or on a slice.
 */
package com.aspose.tex.internal.text;

import java.util.Arrays;
import java.util.Base64;

/**
 * Encodes bytes as Base64 text (standard alphabet, padded, no line breaks).
 */
public final class Base64Codec {
	private static final Base64Codec INSTANCE = new Base64Codec();

	private Base64Codec() {
	}

	public static Base64Codec getInstance() {
		return INSTANCE;
	}

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public String encode(byte[] data, int offset, int length) {
		// Copies data from offset up to offset+length first, so offset 2 and length 3 encodes
		// bytes 2 to 4; a negative length throws.
		return Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, offset, offset + length));
	}
}
