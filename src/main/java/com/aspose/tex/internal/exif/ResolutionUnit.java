package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 The unit for measuring XResolution and YResolution.The same unit is used for both
	XResolution and YResolution.If the image resolution in unknown, 2 (inches) is
	designated.
*/
public final class ResolutionUnit extends EnumHelper
{
	/** 
	 No absolute unit of measurement
	*/
	public static final int None = 1;

	/** 
	 Inches
	*/
	public static final int Inch = 2;

	/** 
	 Centimeters
	*/
	public static final int Cm = 3;

	static
	{
		// Values start at 1, not 0; 2 is the inch unit the class comment names for unknown
		// resolution.
		register(new ValueDescriptor(ResolutionUnit.class, Integer.class)
		{
			{
				put("None", 1L);
				put("Inch", 2L);
				put("Cm", 3L);
			}
		});
	}

	private ResolutionUnit()
	{}
}
