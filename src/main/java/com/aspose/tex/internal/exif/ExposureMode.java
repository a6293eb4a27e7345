package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 The values of exposure mode
*/
public final class ExposureMode extends EnumHelper
{
	/** 
	 Auto exposure
	*/
	public static final int Auto = 0;
	/** 
	 Manual exposure
	*/
	public static final int Manual = 1;
	/** 
	 Auto bracket. The camera should do a series of auto exposure bracketed (AEB)exposures
	*/
	public static final int AutoBracket = 2;

	static
	{
		// Values run 0 to 2 without gaps; keep each put equal to the constant of the same name.
		register(new ValueDescriptor(ExposureMode.class, Integer.class)
		{
			{
				put("Auto", 0L);
				put("Manual", 1L);
				put("AutoBracket", 2L);
			}
		});
	}

	/**
	 * No instances; the class only holds constants.
	 */
	private ExposureMode()
	{}
}
