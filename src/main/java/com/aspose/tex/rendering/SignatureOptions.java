/*
 * Holds the settings for a digital signature, namely a certificate, signer name, location, a
 * DateTimeValue and a digest algorithm, with plain getters and setters. toNativeOptions converts
 * them into the NativeSignatureOptions that the signing code takes, turning the digest enum into
 * an integer code.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.signing.NativeSignatureOptions;

import java.security.cert.X509Certificate;

class SignatureOptions
{
	private X509Certificate certificate;
	private String signerName;
	private String location;
	/**
	 * The DEFAULT initializer is overwritten by whatever the constructor receives, null included.
	 */
	private DateTimeValue signatureFormat = DateTimeValue.DEFAULT;
	private DigestAlgorithm digestAlgorithm;
	
	public SignatureOptions(X509Certificate certificate, String signerName, String location, DateTimeValue signatureFormat, DigestAlgorithm digestAlgorithm)
	{
		this.certificate = certificate;
		this.signerName = signerName;
		this.location = location;
		this.signatureFormat = signatureFormat;
		this.digestAlgorithm = digestAlgorithm;
	}
	
	public X509Certificate getCertificate()
	{
		return this.certificate;
	}
	
	public void setCertificate(X509Certificate value)
	{
		this.certificate = value;
	}
	
	public String getSignerName()
	{
		return this.signerName;
	}
	
	public void setSignerName(String value)
	{
		this.signerName = value;
	}
	
	public String getLocation()
	{
		return this.location;
	}
	
	public void setLocation(String value)
	{
		this.location = value;
	}
	
	public DateTimeValue getSignatureFormat()
	{
		return this.signatureFormat;
	}
	
	public void setSignatureFormat(DateTimeValue value)
	{
		this.signatureFormat = value;
	}
	
	public DigestAlgorithm getDigestAlgorithm()
	{
		return this.digestAlgorithm;
	}
	
	public void setDigestAlgorithm(DigestAlgorithm value)
	{
		this.digestAlgorithm = value;
	}

	NativeSignatureOptions toNativeOptions()
	{
		// Each call builds a new native object from the current field values, so setters called
		// afterwards do not affect an object already returned.
		return new NativeSignatureOptions(certificate, signerName, location, signatureFormat, getDigestCode(digestAlgorithm));
	}
	
	/**
	 * Codes follow the enum's declaration order, Sha1 at 0 through Md5 at 4; a null algorithm
	 * throws NullPointerException at the switch.
	 */
	private static int getDigestCode(DigestAlgorithm value)
	{
		switch (value)
		{
			case Sha1:
				
				return 0;
				
			case Sha256:
				
				return 1;
				
			case Sha384:
				
				return 2;
				
			case Sha512:
				
				return 3;
				
			case Md5:
				
				return 4;
				
			default:
				
				throw new IllegalArgumentException("Invalid value: PdfDigitalSignatureHashAlgorithm");
		}
	}
}
