package com.aspose.tex.internal.printticket;

/**
 Defines page scaling offset width in units of measure (UOM)s.
*/
public final class PageScalingOffsetWidth extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageScalingOffsetWidth(int width)
	{
		// Its keyword is the one ScaleFitOption.custom and customSquare reference as
		// "psk:OffsetWidth".
		super("psk:PageScalingOffsetWidth", width);
	}
}
