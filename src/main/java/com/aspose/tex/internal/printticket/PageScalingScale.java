package com.aspose.tex.internal.printticket;

/**
 Defines page scaling scale in hundredth of a percent (integer).
*/
public final class PageScalingScale extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageScalingScale(int scale)
	{
		// Referenced as "psk:Scale" by customSquare only. A value of 10000 means 100%.
		super("psk:PageScalingScale", scale);
	}
}
