/*
 * Int contrast levels 0 to 2, registered by name with EnumHelper in a static block that runs when
 * the class loads.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of ContrastLevel
 
*/
public final class ContrastLevel extends EnumHelper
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
		register(new ValueDescriptor(ContrastLevel.class, Integer.class)
		{
			{
				put("Normal", 0L);
				put("Low", 1L);
				put("High", 2L);
			}
		});
	}

	/**
	 * Private, so no instance can be created outside the class.
	 */
	private ContrastLevel()
	{}
}
