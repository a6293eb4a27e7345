package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates the altitude used as the reference altitude.If the reference is sea
	level and the altitude is above sea level, 0 is given.If the altitude is below
	sea level, a value of 1 is given and the altitude is indicated as an absolute
	value in the GPSAltitude 
*/
public final class GpsAltitudeReference extends EnumHelper
{
	/** 
	 The image was photographed from an altitude above sea level
	*/
	public static final byte AboveSeaLevel = 0;
	/** 
	 The image was photographed from an altitude below sea level
	*/
	public static final byte BelowSeaLevel = 1;

	static
	{
		// Byte.class matches the byte constants. Below sea level is marked with 1 while the
		// altitude itself stays an absolute value.
		register(new ValueDescriptor(GpsAltitudeReference.class, Byte.class)
		{
			{
				put("AboveSeaLevel", 0L);
				put("BelowSeaLevel", 1L);
			}
		});
	}

	private GpsAltitudeReference()
	{}
}
