package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Flash values
*/
public final class Flash extends EnumHelper
{
	/** 
	 Flash did not fire
	*/
	public static final int NoFlash = 0;
	/** 
	 Flash fired
	*/
	public static final int Fired = 1;
	/** 
	 Strobe return light not detected
	*/
	public static final int FiredReturnLightNotDetected = 5;
	/** 
	 Strobe return light detected
	*/
	public static final int FiredReturnLightDetected = 7;
	/** 
	 Flash fired, compulsory flash mode
	*/
	public static final int YesCompulsory = 9;
	/** 
	 Flash fired compulsory flash mode, return light not detected
	*/
	public static final int YesCompulsoryReturnLightNotDetected = 13;
	/** 
	 Flash fired, compulsory flash mode, return light detected
	*/
	public static final int YesCompulsoryReturnLightDetected = 15;
	/** 
	 Flash did not fire, compulsory flash mode
	*/
	public static final int NoCompulsory = 16;
	/** 
	 Flash did not fire, Return light not detected
	*/
	public static final int NoDidNotFireReturnLightNotDetected = 20;
	/** 
	 No flash
	*/
	public static final int NoAuto = 24;
	/** 
	 Flash fired, auto mode
	*/
	public static final int YesAuto = 25;
	/** 
	 Flash fired, auto mode, return light not detected
	*/
	public static final int YesAutoReturnLightNotDetected = 29;
	/** 
	 Flash fired, auto mode, return light detected
	*/
	public static final int YesAutoReturnLightDetected = 31;
	/** 
	 No flash function
	*/
	public static final int NoFlashFunction = 32;

	/**
	 * Each value packs bit fields: bit 0 is set when the flash fired, bits 1 and 2 hold the
	 * return-light status, bits 3 and 4 the mode, and bit 5 means no flash function. For example,
	 * 29 = 16 + 8 + 4 + 1: auto mode, return light not detected, fired.
	 */
	static
	{
		register(new ValueDescriptor(Flash.class, Integer.class)
		{
			{
				put("Noflash", 0L);
				put("Fired", 1L);
				put("FiredReturnLightNotDetected", 5L);
				put("FiredReturnLightDetected", 7L);
				put("YesCompulsory", 9L);
				put("YesCompulsoryReturnLightNotDetected", 13L);
				put("YesCompulsoryReturnLightDetected", 15L);
				put("NoCompulsory", 16L);
				put("NoDidNotFireReturnLightNotDetected", 20L);
				// 24 sets both mode bits with bit 0 clear, so it means auto mode without firing.
				put("NoAuto", 24L);
				put("YesAuto", 25L);
				put("YesAutoReturnLightNotDetected", 29L);
				put("YesAutoReturnLightDetected", 31L);
				put("NoFlashFunction", 32L);
			}
		});
	}

	private Flash()
	{}
}
