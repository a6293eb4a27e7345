package com.aspose.tex.internal.pdf;

import com.aspose.tex.internal.security.EncryptionSettings;

/**
 * Stand-in for the writer settings of the PDF engine, which is not part of this project. It holds
 * what the device's {@code PdfSaveOptions} hands on: quality level, resolution, compression codes,
 * JPEG quality, compliance code, resources, encryption, deadline and whether writing is enabled.
 */
public class PdfWriterSettings
{
	private int qualityLevel;
	private int resolution;
	private int textCompression;
	private int imageCompression;
	private int jpegQuality;
	private int complianceCode;
	private PdfResources resources;
	private EncryptionSettings encryption;
	private long deadline;
	private boolean enabled;
	
	public void setQualityLevel(int value)
	{
		qualityLevel = value;
	}
	
	public void setResolution(int value)
	{
		resolution = value;
	}
	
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
	
	public void setComplianceCode(int value)
	{
		complianceCode = value;
	}
	
	public void setResources(PdfResources value)
	{
		resources = value;
	}
	
	/**
	 * Null means the document is not encrypted.
	 */
	public void setEncryption(EncryptionSettings value)
	{
		encryption = value;
	}
	
	/**
	 * 0 means no deadline.
	 */
	public void setDeadline(long value)
	{
		deadline = value;
	}
	
	public void setEnabled(boolean value)
	{
		enabled = value;
	}
}
