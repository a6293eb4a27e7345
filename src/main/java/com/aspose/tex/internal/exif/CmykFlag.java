/*
 * Int flags that mark an image as CMYK (1) or not CMYK (2), with the name-to-value pairs
 * registered with EnumHelper at class load.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates image color model.
*/
public final class CmykFlag extends EnumHelper
{
	/** 
	 CMYK
	*/
	public static final int CMYK = 1;
	/** 
	 NotCMYK
	*/
	public static final int NotCMYK = 2;

	static
	{
		register(new ValueDescriptor(CmykFlag.class, Integer.class)
		{
			{
				put("CMYK", 1L);
				put("NotCMYK", 2L);
			}
		});
	}

	private CmykFlag()
	{}
}
