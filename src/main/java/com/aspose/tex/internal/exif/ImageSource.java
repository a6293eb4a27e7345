/*
 * Holds a single int code, 1 for a directly photographed image, and registers that one name and
 * value with EnumHelper at class load.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of ImageSource
 
*/
public final class ImageSource extends EnumHelper
{
	/** 
	 Directly photographed
	*/
	public static final int DirectlyPhotographed = 1;

	static
	{
		register(new ValueDescriptor(ImageSource.class, Integer.class)
		{
			{
				put("DirectlyPhotographed", 1L);
			}
		});
	}

	private ImageSource()
	{}
}
