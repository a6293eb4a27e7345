/*
 * Int metering-mode codes, 0 to 6 plus 255 for other, registered by name with EnumHelper in the
 * static block when the class loads.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of MeteringMode
 
*/
public final class MeteringMode extends EnumHelper
{
	/** 
	 Unknown
	*/
	public static final int Unknown = 0;
	/** 
	 Average
	*/
	public static final int Average = 1;
	/** 
	 Center weighted average
	*/
	public static final int CenterWeightedAverage = 2;
	/** 
	 Spot
	*/
	public static final int Spot = 3;
	/** 
	 Multi spot
	*/
	public static final int MultiSpot = 4;
	/** 
	 Multi segment
	*/
	public static final int MultiSegment = 5;
	/** 
	 Partial
	*/
	public static final int Partial = 6;
	/** 
	 Other
	*/
	public static final int Other = 255;

	static
	{
		register(new ValueDescriptor(MeteringMode.class, Integer.class)
		{
			{
				put("Unknown", 0L);
				put("Average", 1L);
				put("Centerweightedaverage", 2L);
				put("Spot", 3L);
				put("MultiSpot", 4L);
				put("MultiSegment", 5L);
				put("Partial", 6L);
				// 255 stands apart from the run 0 to 6, so values 7 to 254 have no registered
				// name.
				put("Other", 255L);
			}
		});
	}

	/**
	 * Private, so the class is never instantiated and callers use only the static constants.
	 */
	private MeteringMode()
	{}
}
