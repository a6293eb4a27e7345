package com.aspose.tex.internal.hash;

import com.aspose.tex.internal.digest.HashAlgorithm;

/**
 * Content hashes for resource sharing.
 */
public final class HashUtil {

	private HashUtil() {
	}

	/** The MD5 of data as lower-case hex, so equal bytes give equal strings. */
	public static String compute(byte[] data) {

		StringBuilder hex = new StringBuilder();
		for (byte b : HashAlgorithm.create().computeHash(data)) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
