package com.aspose.tex.internal.signing;

import com.aspose.tex.internal.core.DateTimeValue;

import java.security.cert.X509Certificate;

/**
 * Stand-in for the signature options of the PDF engine, which is not part of this project: the
 * certificate, signer name, location, signing time and digest code (0 SHA-1, 1 SHA-256, 2 SHA-384,
 * 3 SHA-512, 4 MD5).
 */
public class NativeSignatureOptions
{
	private final X509Certificate certificate;
	private final String signerName;
	private final String location;
	private final DateTimeValue signatureTime;
	private final int digest;
	
	public NativeSignatureOptions(X509Certificate certificate, String signerName, String location, DateTimeValue signatureTime, int digest)
	{
		this.certificate = certificate;
		this.signerName = signerName;
		this.location = location;
		this.signatureTime = signatureTime;
		this.digest = digest;
	}
}
