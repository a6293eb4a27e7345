/*
 * Int codes that tell normal (0) from custom (1) processing; the static block registers each name
 * with its long value in EnumHelper.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of custom rendered.
 
*/
public final class CustomRendered extends EnumHelper
{
	/** 
	 Normal process
	*/
	public static final int NormalProcess = 0;
	/** 
	 Custom process
	*/
	public static final int CustomProcess = 1;

	static
	{
		register(new ValueDescriptor(CustomRendered.class, Integer.class)
		{
			{
				put("NormalProcess", 0L);
				put("CustomProcess", 1L);
			}
		});
	}

	private CustomRendered()
	{}
}
