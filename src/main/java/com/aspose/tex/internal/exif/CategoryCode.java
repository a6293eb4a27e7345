/*
 * Int constants for the three category codes A, B and C. Each name and value is registered with
 * EnumHelper when the class loads.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Iptc category code.
 
*/
public final class CategoryCode extends EnumHelper
{
	/** 
	 Category A.
	*/
	public static final int A = 1;
	/** 
	 Category B.
	*/
	public static final int B = 2;
	/** 
	 Category C.
	*/
	public static final int C = 3;

	static
	{
		register(new ValueDescriptor(CategoryCode.class, Integer.class)
		{
			{
				put("A", 1L);
				put("B", 2L);
				put("C", 3L);
			}
		});
	}

	/**
	 * Private, so no instance can be created outside the class.
	 */
	private CategoryCode()
	{}
}
