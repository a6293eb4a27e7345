package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of Orientation
 
*/
public final class Orientation extends EnumHelper
{
	/** 
	 Original
	*/
	public static final int TopLeft = 1;
	/** 
	 Mirrored right-left
	*/
	public static final int TopRight = 2;
	/** 
	 Upside down
	*/
	public static final int BottomRight = 3;
	/** 
	 Upside down mirrored right-left
	*/
	public static final int BottomLeft = 4;
	/** 
	 Sideways mirrored right-left
	*/
	public static final int LeftTop = 5;
	/** 
	 Sideways
	*/
	public static final int RightTop = 6;
	/** 
	 Sideways mirrored top-left
	*/
	public static final int RightBottom = 7;
	/** 
	 Upside down sideways
	*/
	public static final int LeftBottom = 8;

	static
	{
		// Each name gives the side of the visual image where the stored first row and first column
		// sit. 1, TopLeft, needs no transform, while 6, RightTop, puts the first row on the right.
		register(new ValueDescriptor(Orientation.class, Integer.class)
		{
			{
				put("TopLeft", 1L);
				put("TopRight", 2L);
				put("BottomRight", 3L);
				put("BottomLeft", 4L);
				put("LeftTop", 5L);
				put("RightTop", 6L);
				put("RightBottom", 7L);
				put("LeftBottom", 8L);
			}
		});
	}

	private Orientation()
	{}
}
