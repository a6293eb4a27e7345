package com.aspose.tex.internal.digest;

/**
 * The MD5 HashAlgorithm under a second name.
 */
public class DigestAlgorithm extends HashAlgorithm {

	protected DigestAlgorithm() {

		super("MD5");
	}

	public static DigestAlgorithm create() {

		return new DigestAlgorithm();
	}
}
