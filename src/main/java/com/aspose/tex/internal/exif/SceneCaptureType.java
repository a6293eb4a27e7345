/*
 * Int scene-capture codes 0 to 3, registered by name with EnumHelper in a static block that runs
 * once when the class loads.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of  SceneCaptureType
 
*/
public final class SceneCaptureType extends EnumHelper
{
	/** 
	 Standard
	*/
	public static final int Standard = 0;
	/** 
	 Landscape
	*/
	public static final int Landscape = 1;
	/** 
	 Portrait
	*/
	public static final int Portrait = 2;
	/** 
	 Night scene
	*/
	public static final int NightScene = 3;

	static
	{
		// Each put string equals the matching field name, and the same value is passed as a long.
		register(new ValueDescriptor(SceneCaptureType.class, Integer.class)
		{
			{
				put("Standard", 0L);
				put("Landscape", 1L);
				put("Portrait", 2L);
				put("NightScene", 3L);
			}
		});
	}

	private SceneCaptureType()
	{}
}
