package com.aspose.tex.internal.pdf;

import com.aspose.tex.internal.security.EncryptionSettings;

/**
 * Stand-in base for the settings both PDF engine option sets take: compression codes, JPEG
 * quality, encryption and whether writing is enabled.
 */
public class PdfOutputSettings
{
	private int textCompression;
	private int imageCompression;
	private int jpegQuality;
	private EncryptionSettings encryption;
	private boolean enabled;
	
	public void setTextCompression(int value)
	{
		textCompression = value;
	}
	
	public void setImageCompression(int value)
	{
		imageCompression = value;
	}
	
	public void setJpegQuality(int value)
	{
		jpegQuality = value;
	}
	
	/**
	 * Null means the document is not encrypted.
	 */
	public void setEncryption(EncryptionSettings value)
	{
		encryption = value;
	}
	
	public EncryptionSettings getEncryption()
	{
		return encryption;
	}
	
	public void setEnabled(boolean value)
	{
		enabled = value;
	}
}
