package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates the unit used to express the GPS receiver speed of movement.
*/
public final class SpeedUnit extends EnumHelper
{
	/** 
	 'K' kilometers per hour
	*/
	public static final int Kmh = 75;
	/** 
	 'M' miles per hour
	*/
	public static final int Mph = 77;
	/** 
	 'N' knots
	*/
	public static final int Knots = 78;

	static
	{
		// These are the same codes as GpsSpeedReference, 'K', 'M' and 'N' in ASCII, but without an
		// Unknown value.
		register(new ValueDescriptor(SpeedUnit.class, Integer.class)
		{
			{
				put("Kmh", 75L);
				put("Mph", 77L);
				put("Knots", 78L);
			}
		});
	}

	private SpeedUnit()
	{}
}
