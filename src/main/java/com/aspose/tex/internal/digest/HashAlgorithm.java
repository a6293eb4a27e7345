package com.aspose.tex.internal.digest;

import com.aspose.tex.internal.io.OutputFile;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest in the manner of the C# HashAlgorithm; create() gives MD5.
 */
public class HashAlgorithm {

// Fields

	private final MessageDigest digest;

// Constructors

	protected HashAlgorithm(String algorithm) {

		try {
			digest = MessageDigest.getInstance(algorithm);

		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static HashAlgorithm create() {

		return new HashAlgorithm("MD5");
	}

// Public methods

	public byte[] computeHash(byte[] data) {

		return digest.digest(data);
	}

	/** Hashes the stream from its position to its end. */
	public byte[] computeHash(OutputFile stream) {

		byte[] buffer = new byte[4096];
		for (int n; (n = stream.read(buffer, 0, buffer.length)) > 0; ) {
			digest.update(buffer, 0, n);
		}
		return digest.digest();
	}

	public void dispose() {

		digest.reset();
	}
}
