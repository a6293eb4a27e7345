package com.aspose.tex.internal.printticket;

/**
 Defines the watermark text angle in hundredth of a degree.
*/
public final class PageWatermarkTextAngle extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageWatermarkTextAngle(int angle)
	{
		// Referenced as "psk:Angle" by the text watermark. A value of 4500 means 45 degrees.
		super("psk:PageWatermarkTextAngle", angle);
	}
}
