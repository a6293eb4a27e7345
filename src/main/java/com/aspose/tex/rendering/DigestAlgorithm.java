/*
 * Hash algorithms for a signature; SignatureOptions maps each constant to codes 0 to 4.
 */
package com.aspose.tex.rendering;

enum DigestAlgorithm
{
	Sha1,
	Sha256,
	Sha384,
	Sha512,
	Md5,
	;
	
	public static DigestAlgorithm[] getValues()
	{
		return DigestAlgorithm.class.getEnumConstants();
	}
	
	/**
	 * Enum.valueOf throws IllegalArgumentException for an unknown name.
	 */
	public static DigestAlgorithm fromName(String name)
	{
		return Enum.valueOf(DigestAlgorithm.class, name);
	}
}
