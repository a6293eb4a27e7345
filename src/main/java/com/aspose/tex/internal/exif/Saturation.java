/*
 * Int saturation levels, normal 0, low 1 and high 2, each registered by name with EnumHelper when
 * the class loads.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of Saturation
 
*/
public final class Saturation extends EnumHelper
{
	/** 
	 Normal.
	*/
	public static final int Normal = 0;
	/** 
	 Low.
	*/
	public static final int Low = 1;
	/** 
	 High.
	*/
	public static final int High = 2;

	static
	{
		// Registered under Integer.class, which matches the int constants.
		register(new ValueDescriptor(Saturation.class, Integer.class)
		{
			{
				put("Normal", 0L);
				put("Low", 1L);
				put("High", 2L);
			}
		});
	}

	private Saturation()
	{}
}
