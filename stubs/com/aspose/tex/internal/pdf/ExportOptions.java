package com.aspose.tex.internal.pdf;

import com.aspose.tex.internal.security.EncryptionSettings;

/**
 * Stand-in for the export options of the PDF engine, which is not part of this project. It holds
 * what {@code PdfSaveOptions} hands on: outline depth and expansion, compression codes, JPEG
 * quality, compliance code, features, encryption and the stream base offset.
 */
public class ExportOptions
{
	private int outlineTreeHeight;
	private int outlineTreeExpansionLevel;
	private int textCompression;
	private int imageCompression;
	private int jpegQuality;
	private int compliance;
	private ExportFeatures features;
	private EncryptionSettings encryption;
	private long baseOffset;
	private boolean enabled;
	
	public void setOutlineTreeHeight(int value)
	{
		outlineTreeHeight = value;
	}
	
	public void setOutlineTreeExpansionLevel(int value)
	{
		outlineTreeExpansionLevel = value;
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
	
	public void setCompliance(int value)
	{
		compliance = value;
	}
	
	public void setFeatures(ExportFeatures value)
	{
		features = value;
	}
	
	/**
	 * Null means the document is not encrypted.
	 */
	public void setEncryption(EncryptionSettings value)
	{
		encryption = value;
	}
	
	public void setBaseOffset(long value)
	{
		baseOffset = value;
	}
	
	public void setEnabled(boolean value)
	{
		enabled = value;
	}
}
