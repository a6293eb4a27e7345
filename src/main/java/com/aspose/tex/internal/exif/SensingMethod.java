package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of SensingMethod
 
*/
public final class SensingMethod extends EnumHelper
{
	/** 
	 Not defined
	*/
	public static final int NotDefined = 1;
	/** 
	 One-chip color area
	*/
	public static final int OneChipColorArea = 2;
	/** 
	 Two-chip color area
	*/
	public static final int TwoChipColorArea = 3;
	/** 
	 Three-chip color area
	*/
	public static final int ThreeChipColorArea = 4;
	/** 
	 Color sequential area
	*/
	public static final int ColorSequentialArea = 5;
	/** 
	 Trilinear sensor
	*/
	public static final int TrilinearSensor = 7;
	/** 
	 Color sequential linear
	*/
	public static final int ColorSequentialLinear = 8;

	static
	{
		// Values start at 1, which means not defined, and 6 is skipped, so 5 is followed by 7.
		// Keep each put value equal to the constant it names.
		register(new ValueDescriptor(SensingMethod.class, Integer.class)
		{
			{
				put("Notdefined", 1L);
				put("OneChipColorArea", 2L);
				put("TwoChipColorArea", 3L);
				put("ThreeChipColorArea", 4L);
				put("Colorsequentialarea", 5L);
				put("Trilinearsensor", 7L);
				put("Colorsequentiallinear", 8L);
			}
		});
	}

	private SensingMethod()
	{}
}
