package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Light source values
*/
public final class LightSource extends EnumHelper
{
	/** 
	 Unknown
	*/
	public static final int Unknown = 0;
	/** 
	 Daylight
	*/
	public static final int Daylight = 1;
	/** 
	 Fluorescent
	*/
	public static final int Fluorescent = 2;
	/** 
	 Tungsten (incandescent light)
	*/
	public static final int Tungsten = 3;
	/** 
	 Flash
	*/
	public static final int Flash = 4;
	/** 
	 Fine weather
	*/
	public static final int Fineweather = 9;
	/** 
	 Cloudy weather
	*/
	public static final int Cloudyweather = 10;
	/** 
	 Shade
	*/
	public static final int Shade = 11;
	/** 
	 Daylight fluorescent
	*/
	public static final int DaylightFluorescent = 12;
	/** 
	 Day white fluorescent
	*/
	public static final int DayWhiteFluorescent = 13;
	/** 
	 Cool white fluorescent
	*/
	public static final int CoolWhiteFluorescent = 14;
	/** 
	 White fluorescent
	*/
	public static final int WhiteFluorescent = 15;
	/** 
	 Standard light A
	*/
	public static final int StandardlightA = 17;
	/** 
	 Standard light B
	*/
	public static final int StandardlightB = 18;
	/** 
	 Standard light C
	*/
	public static final int StandardlightC = 19;
	/** 
	 D55
	*/
	public static final int D55 = 20;
	/** 
	 D65
	*/
	public static final int D65 = 21;
	/** 
	 D75
	*/
	public static final int D75 = 22;
	/** 
	 D50
	*/
	public static final int D50 = 23;
	/** 
	 Iso studio tungsten
	*/
	public static final int IsoStudioTungsten = 24;
	/** 
	 Other light source
	*/
	public static final int OtherLightSource = 255;

	static
	{
		// Values are not contiguous: 5 to 8 and 16 have no name, and 255 marks any other source.
		// Each put must keep the value of the constant it names.
		register(new ValueDescriptor(LightSource.class, Integer.class)
		{
			{
				put("Unknown", 0L);
				put("Daylight", 1L);
				put("Fluorescent", 2L);
				put("Tungsten", 3L);
				// Flash here is this class's constant 4, unrelated to the Flash class of flash
				// values.
				put("Flash", 4L);
				put("Fineweather", 9L);
				put("Cloudyweather", 10L);
				put("Shade", 11L);
				put("DaylightFluorescent", 12L);
				put("DayWhiteFluorescent", 13L);
				put("CoolWhiteFluorescent", 14L);
				put("WhiteFluorescent", 15L);
				put("StandardlightA", 17L);
				put("StandardlightB", 18L);
				put("StandardlightC", 19L);
				// 20 to 23 hold the D illuminants in the order D55, D65, D75, D50, so value order
				// is not temperature order.
				put("D55", 20L);
				put("D65", 21L);
				put("D75", 22L);
				put("D50", 23L);
				put("ISOstudiotungsten", 24L);
				put("Otherlightsource", 255L);
			}
		});
	}

	private LightSource()
	{}
}
