/*
 * Int color-space codes whose names and values are registered with EnumHelper when the class
 * loads.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of ColorSpace
 
*/
public final class ColorSpace extends EnumHelper
{
	/** 
	 sRGB
	*/
	public static final int sRGB = 1;
	/** 
	 AdobeRGB
	*/
	public static final int AdobeRGB = 2;
	/** 
	 Uncalibrated
	*/
	public static final int Uncalibrated = 65535;

	static
	{
		register(new ValueDescriptor(ColorSpace.class, Integer.class)
		{
			{
				put("sRGB", 1L);
				put("AdobeRGB", 2L);
				// 65535 is the largest unsigned 16-bit value and stands well apart from the two
				// named spaces, 1 and 2.
				put("Uncalibrated", 65535L);
			}
		});
	}

	private ColorSpace()
	{}
}
