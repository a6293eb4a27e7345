package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 A mathematical operator that is applied to the image data before an encoding scheme
	is applied.
*/
public final class Predictor extends EnumHelper
{
	/** 
	 No prediction scheme used before coding
	*/
	public static final int NoPredictionSchemeUsed = 1;
	/** 
	 Horizontal differencing
	*/
	public static final int HorizontalDifferencing = 2;

	static
	{
		// Values start at 1; 1 leaves the data unchanged and 2 stores differences between
		// horizontally adjacent samples.
		register(new ValueDescriptor(Predictor.class, Integer.class)
		{
			{
				put("Nopredictionschemeused", 1L);
				put("Horizontaldifferencing", 2L);
			}
		});
	}

	private Predictor()
	{}
}
