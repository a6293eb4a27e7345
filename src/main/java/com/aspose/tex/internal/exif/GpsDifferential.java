package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates whether differential correction is applied to the GPS receiver.
*/
public final class GpsDifferential extends EnumHelper
{
	/** 
	 Measurement without differential correction
	*/
	public static final int WithoutCorrection = 0;
	/** 
	 Differential correction applied
	*/
	public static final int CorrectionApplied = 1;

	static
	{
		// 0 means no correction and 1 means correction applied; no other value has a name here.
		register(new ValueDescriptor(GpsDifferential.class, Integer.class)
		{
			{
				put("WithoutCorrection", 0L);
				put("CorrectionApplied", 1L);
			}
		});
	}

	private GpsDifferential()
	{}
}
