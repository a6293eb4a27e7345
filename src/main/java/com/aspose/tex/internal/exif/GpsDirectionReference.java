package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Specify whether the direction of the image when it is shot is the direction of
	true north or magnetic north.
*/
public final class GpsDirectionReference extends EnumHelper
{
	/** 
	 'T'
	*/
	public static final int T = 84;
	/** 
	 'M'
	*/
	public static final int M = 77;
	/** 
	 Unknown
	*/
	public static final int Unknown = 0;

	static
	{
		register(new ValueDescriptor(GpsDirectionReference.class, Integer.class)
		{
			{
				// 84 and 77 are the ASCII codes of 'T' and 'M'; 0 stands for Unknown, not a
				// letter.
				put("T", 84L);
				put("M", 77L);
				put("Unknown", 0L);
			}
		});
	}

	private GpsDirectionReference()
	{}
}
