package com.aspose.tex.internal.printticket;

/**
 Defines page scaling height in hundredth of a percent (integer).
*/
public final class PageScalingScaleHeight extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageScalingScaleHeight(int scale)
	{
		// Referenced as "psk:ScaleHeight" by ScaleFitOption.custom. A value of 5000 means 50%.
		super("psk:PageScalingScaleHeight", scale);
	}
}
