package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Specify whether the direction of the image when it is shot is the direction of
	true north or magnetic north.
*/
public final class ImageDirectionReference extends EnumHelper
{
	/** 
	 True direction
	*/
	public static final int TrueDirection = 84;

	/** 
	 Magnetic direction
	*/
	public static final int MagneticDirection = 77;

	static
	{
		// 84 and 77 are the ASCII codes of 'T' and 'M', the same values GpsDirectionReference
		// uses.
		register(new ValueDescriptor(ImageDirectionReference.class, Integer.class)
		{
			{
				put("TrueDirection", 84L);
				put("MagneticDirection", 77L);
			}
		});
	}

	private ImageDirectionReference()
	{}
}
