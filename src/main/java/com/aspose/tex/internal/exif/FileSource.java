/*
 * Byte codes 0 to 3 for the image source, each registered by name with EnumHelper at class load.
 */
package com.aspose.tex.internal.exif;

import com.aspose.tex.internal.core.EnumHelper;

/** 
 Indicates the image source.
 
*/
public final class FileSource extends EnumHelper
{
	/** 
	 Others
	*/
	public static final byte Others = 0;
	/** 
	 Film scanner
	*/
	public static final byte FilmScanner = 1;
	/** 
	 Reflection print scanner
	*/
	public static final byte ReflexionPrintScanner = 2;
	/** 
	 Digital still camera
	*/
	public static final byte DigitalStillCamera = 3;

	static
	{
		// Byte.class here matches the byte type of the constants, though the values passed to put
		// are still longs.
		register(new ValueDescriptor(FileSource.class, Byte.class)
		{
			{
				put("Others", 0L);
				put("FilmScanner", 1L);
				put("ReflexionPrintScanner", 2L);
				put("DigitalStillCamera", 3L);
			}
		});
	}

	private FileSource()
	{}
}
