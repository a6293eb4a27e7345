package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates whether the longitude is east or west longitude.
*/
public final class GpsLongitudeReference extends EnumHelper
{
	/** 
	 East longitude
	*/
	public static final int East = 69;
	/** 
	 West longitude
	*/
	public static final int West = 87;

	static
	{
		// 69 and 87 are the ASCII codes of 'E' and 'W', so they are letters, not ordinals.
		register(new ValueDescriptor(GpsLongitudeReference.class, Integer.class)
		{
			{
				put("East", 69L);
				put("West", 87L);
			}
		});
	}

	private GpsLongitudeReference()
	{}
}
