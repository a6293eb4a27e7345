/*
 * Int subject-distance codes, from 0 for unknown through 3 for distant view, registered by name
 * with EnumHelper at class load.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Values of SubjectDistanceRange
 
*/
public final class SubjectDistanceRange extends EnumHelper
{
	/** 
	 Unknown
	*/
	public static final int Unknown = 0;
	/** 
	 Macro
	*/
	public static final int Macro = 1;
	/** 
	 Close view
	*/
	public static final int CloseView = 2;
	/** 
	 Distant view
	*/
	public static final int DistantView = 3;

	static
	{
		register(new ValueDescriptor(SubjectDistanceRange.class, Integer.class)
		{
			{
				// These literals repeat the constants above, and nothing links the two, so a
				// changed value must be changed in both places.
				put("Unknown", 0L);
				put("Macro", 1L);
				put("CloseView", 2L);
				put("DistantView", 3L);
			}
		});
	}

	private SubjectDistanceRange()
	{}
}
