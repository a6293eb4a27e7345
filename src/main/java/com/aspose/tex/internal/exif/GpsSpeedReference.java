package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Specify the unit used to express the speed input as the NMEA RMC sentence.The
	NMEA RMC sentence refers to speed in knots.
*/
public final class GpsSpeedReference extends EnumHelper
{
	/** 
	 Kilometers per hour
	*/
	public static final int K = 75;
	/** 
	 Miles per hour
	*/
	public static final int M = 77;
	/** 
	 Knots
	*/
	public static final int N = 78;
	/** 
	 Unknown
	*/
	public static final int Unknown = 0;

	static
	{
		// 75, 77 and 78 are the ASCII codes of 'K', 'M' and 'N'; 0 marks Unknown. SpeedUnit
		// registers the same three codes.
		register(new ValueDescriptor(GpsSpeedReference.class, Integer.class)
		{
			{
				put("K", 75L);
				put("M", 77L);
				put("N", 78L);
				put("Unknown", 0L);
			}
		});
	}

	private GpsSpeedReference()
	{}
}
