/*
 * PDF output variants, looked up by name through fromName and Enum.valueOf.
 */
package com.aspose.tex.rendering;

enum PdfFormat
{
	Pdf15,
	PdfA1a,
	PdfA1b,
	;
	
	public static PdfFormat[] getValues()
	{
		return PdfFormat.class.getEnumConstants();
	}
	
	public static PdfFormat fromName(String name)
	{
		return Enum.valueOf(PdfFormat.class, name);
	}
}
