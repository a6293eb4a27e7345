package com.aspose.tex.internal.pdf;

/**
 * Stand-in for the export options of the PDF engine, which is not part of this project. Beside the
 * common settings it holds what {@code PdfSaveOptions} hands on: outline depth and expansion,
 * compliance code, features and the stream base offset.
 */
public class ExportOptions extends PdfOutputSettings
{
	private int outlineTreeHeight;
	private int outlineTreeExpansionLevel;
	private int compliance;
	private ExportFeatures features;
	private long baseOffset;
	
	public void setOutlineTreeHeight(int value)
	{
		outlineTreeHeight = value;
	}
	
	public void setOutlineTreeExpansionLevel(int value)
	{
		outlineTreeExpansionLevel = value;
	}
	
	public void setCompliance(int value)
	{
		compliance = value;
	}
	
	public void setFeatures(ExportFeatures value)
	{
		features = value;
	}
	
	public void setBaseOffset(long value)
	{
		baseOffset = value;
	}
}
