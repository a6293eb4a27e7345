package com.aspose.tex.internal.pdf;

/**
 * Stand-in for the writer settings of the PDF engine, which is not part of this project. Beside the
 * common settings it holds what the device's {@code PdfSaveOptions} hands on: quality level,
 * resolution, compliance code, resources and deadline.
 */
public class PdfWriterSettings extends PdfOutputSettings
{
	private int qualityLevel;
	private int resolution;
	private int complianceCode;
	private PdfResources resources;
	private long deadline;
	
	public void setQualityLevel(int value)
	{
		qualityLevel = value;
	}
	
	public void setResolution(int value)
	{
		resolution = value;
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
	 * 0 means no deadline.
	 */
	public void setDeadline(long value)
	{
		deadline = value;
	}
}
