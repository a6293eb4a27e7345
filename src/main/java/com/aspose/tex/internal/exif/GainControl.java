package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Gain control values.
 
*/
public final class GainControl extends EnumHelper
{
	/** 
	 None
	*/
	public static final int None = 0;
	/** 
	 Low gain up
	*/
	public static final int LowGainUp = 1;
	/** 
	 High gain up
	*/
	public static final int HighGainUp = 2;
	/** 
	 Low gain down
	*/
	public static final int LowGainDown = 3;
	/** 
	 High gain down
	*/
	public static final int HighGainDown = 4;

	static
	{
		// Values run 0 to 4 without gaps; 0 means no gain control, odd values mean low gain, and
		// even nonzero values mean high gain.
		register(new ValueDescriptor(GainControl.class, Integer.class)
		{
			{
				put("None", 0L);
				put("LowGainUp", 1L);
				put("HighGainUp", 2L);
				put("LowGainDown", 3L);
				put("HighGainDown", 4L);
			}
		});
	}

	private GainControl()
	{}
}
