package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 The position of chrominance components in relation to the luminance component.
	This field is designated only for JPEG compressed data or uncompressed YCbCr data.
	The TIFF default is 1 (centered); but when Y: Cb: Cr = 4: 2: 2 it is recommended
	in TIFF6.0 that 2 (co-sited) be used to record data in a manner convenient for
	downstream processing.
*/
public final class YCbCrPositioning extends EnumHelper
{
	/** 
	 Centered
	*/
	public static final int Centered = 1;
	/** 
	 Co-sited
	*/
	public static final int CoSited = 2;

	static
	{
		// Only 1 and 2 are registered; 1 is the TIFF default from the class comment, 2 the setting
		// recommended for 4:2:2 sampling.
		register(new ValueDescriptor(YCbCrPositioning.class, Integer.class)
		{
			{
				put("Centered", 1L);
				put("CoSited", 2L);
			}
		});
	}

	private YCbCrPositioning()
	{}
}
