package com.aspose.tex.internal.printticket;

/**
 Defines page scaling width in hundredth of a percent (integer).
*/
public final class PageScalingScaleWidth extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageScalingScaleWidth(int scale)
	{
		// Referenced as "psk:ScaleWidth" by ScaleFitOption.custom. A value of 5000 means 50%.
		super("psk:PageScalingScaleWidth", scale);
	}
}
