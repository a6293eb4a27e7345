/*
 * Holds the watermark transparency, which the text watermark option references, as an integer
 * range attribute whose bounds are fixed at 0 and 100.
 */
package com.aspose.tex.internal.printticket;

/**
 Specifies watermark transparency between 0 and 100.
*/
public final class PageWatermarkTransparency extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageWatermarkTransparency(int transparency)
	{
		super("psk:PageWatermarkTransparency", transparency);
	}
	

	@Override
	public int minValue()
	{
		return 0;
	}
	

	@Override
	public int maxValue()
	{
		return 100;
	}
}
