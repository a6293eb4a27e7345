package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 The values of an exposure program
*/
public final class ExposureProgram extends EnumHelper
{
	/** 
	 Not defined
	*/
	public static final int NotDefined = 0;
	/** 
	 Manual
	*/
	public static final int Manual = 1;
	/** 
	 Normal program
	*/
	public static final int Auto = 2;
	/** 
	 Aperture priority
	*/
	public static final int AperturePriority = 3;
	/** 
	 Shutter priority
	*/
	public static final int ShutterPriority = 4;
	/** 
	 Creative program (biased toward depth of field)
	*/
	public static final int CreativeProgram = 5;
	/** 
	 Action program (biased toward fast shutter speed)
	*/
	public static final int ActionProgram = 6;
	/** 
	 Portrait mode (for closeup photos with the background out of focus)
	*/
	public static final int PortraitMode = 7;
	/** 
	 Landscape mode (for landscape photos with the background in focus)
	*/
	public static final int LandscapeMode = 8;

	/**
	 * Registers each name with the value of its constant in this class's descriptor. Each put
	 * value must stay equal to the constant of the same meaning, or names and constants disagree.
	 */
	static
	{
		register(new ValueDescriptor(ExposureProgram.class, Integer.class)
		{
			{
				put("Notdefined", 0L);
				put("Manual", 1L);
				put("Auto", 2L);
				put("Aperturepriority", 3L);
				put("Shutterpriority", 4L);
				put("Creativeprogram", 5L);
				put("Actionprogram", 6L);
				put("Portraitmode", 7L);
				put("Landscapemode", 8L);
			}
		});
	}

	/**
	 * Private so the class only carries constants and is never instantiated.
	 */
	private ExposureProgram()
	{}
}
