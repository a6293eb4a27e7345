package com.aspose.tex.internal.printticket;

/**
 Specifies the watermark origin height, the number of pixel (a UOM) equivalent to 1/300 inch.
*/
public final class PageWatermarkOriginHeight extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageWatermarkOriginHeight(int height)
	{
		// Referenced as "psk:OriginHeight" by the text watermark. A value of 300 is one inch.
		super("psk:PageWatermarkOriginHeight", height);
	}
}
