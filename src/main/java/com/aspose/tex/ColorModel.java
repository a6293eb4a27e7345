/*
 * Integer constants for four color models, registered with EnumHelper so that the values 0 to 3
 * map to the names GrayScale, Rgb, Cmyk and RGB.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class ColorModel extends EnumHelper
{
	public final static int GRAY_SCALE = 0;

	public final static int RGB_MODEL = 1;

	public final static int CMYK_MODEL = 2;

	public final static int RGB_UPPER_MODEL = 3;

	private ColorModel()
	{
	}

	static
	{
		EnumHelper.register(new ValueDescriptor(ColorModel.class, Integer.class)
		{
			{
				put("GrayScale", (long) 0);
				put("Rgb", (long) 1);
				put("Cmyk", (long) 2);
				put("RGB", (long) 3);
			}
		});
	}
}
