package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates the status of the GPS receiver when the image is recorded.
*/
public final class GpsStatus extends EnumHelper
{
	/** 
	 'A' Measurement in progress
	*/
	public static final int MeasurementInProgress = 65;
	/** 
	 'V' Measurement Interoperability
	*/
	public static final int MeasurementInteroperability = 86;

	static
	{
		// 65 and 86 are the ASCII codes of 'A' and 'V' given in the constant comments.
		register(new ValueDescriptor(GpsStatus.class, Integer.class)
		{
			{
				put("MeasurementInProgress", 65L);
				put("MeasurementInteroperability", 86L);
			}
		});
	}

	private GpsStatus()
	{}
}
