package com.aspose.tex.internal.printticket;

/**
 Defines page scaling offset height in units of measure (UOM)s.
*/
public final class PageScalingOffsetHeight extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageScalingOffsetHeight(int height)
	{
		// Its keyword is the one ScaleFitOption.custom and customSquare reference as
		// "psk:OffsetHeight".
		super("psk:PageScalingOffsetHeight", height);
	}
}
