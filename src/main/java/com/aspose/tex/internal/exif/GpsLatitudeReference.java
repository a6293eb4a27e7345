package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates whether the latitude is north or south latitude.
*/
public final class GpsLatitudeReference extends EnumHelper
{
	/** 
	 North latitude
	*/
	public static final int North = 78;
	/** 
	 South latitude
	*/
	public static final int South = 83;

	static
	{
		// 78 and 83 are the ASCII codes of 'N' and 'S'; North shares 78 with knots in the speed
		// types.
		register(new ValueDescriptor(GpsLatitudeReference.class, Integer.class)
		{
			{
				put("North", 78L);
				put("South", 83L);
			}
		});
	}

	private GpsLatitudeReference()
	{}
}
