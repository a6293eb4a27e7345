package com.aspose.tex.internal.printticket;

/**
 Specifies the watermark origin width, the number of pixel (a UOM) equivalent to 1/300 inch.
*/
public final class PageWatermarkOriginWidth extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageWatermarkOriginWidth(int width)
	{
		// Referenced as "psk:OriginWidth" by the text watermark. A value of 300 is one inch.
		super("psk:PageWatermarkOriginWidth", width);
	}
}
