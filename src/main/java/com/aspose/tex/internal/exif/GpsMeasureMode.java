/*
 * Int codes for two- and three-dimensional GPS measurement, registered by name with EnumHelper
 * when the class loads.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates the GPS measurement mode.
*/
public final class GpsMeasureMode extends EnumHelper
{
	/** 
	 '2' Two-dimensional measurement
	*/
	public static final int TwoDimensionalMeasurement = 50;
	/** 
	 '3'Three-dimensional measurement
	*/
	public static final int ThreeDimensionalMeasurement = 51;

	static
	{
		register(new ValueDescriptor(GpsMeasureMode.class, Integer.class)
		{
			{
				// 50 is the character code of '2' and 51 that of '3', so each value equals its
				// digit taken as a character.
				put("TwoDimensionalMeasurement", 50L);
				put("ThreeDimensionalMeasurement", 51L);
			}
		});
	}

	private GpsMeasureMode()
	{}
}
