package com.aspose.tex.internal.crypto;

/**
 * The digest HashAlgorithm under its crypto name; create() gives MD5.
 */
public class HashAlgorithm extends com.aspose.tex.internal.digest.HashAlgorithm {

	protected HashAlgorithm(String algorithm) {

		super(algorithm);
	}
}
