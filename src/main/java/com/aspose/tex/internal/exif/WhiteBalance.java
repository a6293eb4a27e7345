package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 The values of white balance
*/
public final class WhiteBalance extends EnumHelper
{
	/** 
	 Auto white balance
	*/
	public static final int Auto = 0;
	/** 
	 Manual white balance
	*/
	public static final int Manual = 1;

	static
	{
		// Only 0 and 1 are registered; any other stored value has no name here.
		register(new ValueDescriptor(WhiteBalance.class, Integer.class)
		{
			{
				put("Auto", 0L);
				put("Manual", 1L);
			}
		});
	}

	private WhiteBalance()
	{}
}
