/*
 * Distinct integer codes from 1 to 6 that tell FileStream how to open or create a file, registered
 * with EnumHelper under their names.
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.GeneratorAttribute;

@GeneratorAttribute
public final class FileMode extends EnumHelper {
	// Fields

	public static final int CREATE_NEW		= 1;
	public static final int CREATE			= 2;
	public static final int OPEN			= 3;
	public static final int OPEN_OR_CREATE	= 4;
	public static final int TRUNCATE		= 5;
	public static final int APPEND			= 6;

// Register

	static {

		// These are registered with ValueDescriptor rather than FlagsDescriptor as in FileAccess,
		// because each mode is a single choice and modes are not combined.
		EnumHelper.register(new ValueDescriptor(FileMode.class, Integer.class) {
			{
				put("CreateNew", CREATE_NEW);
				put("Create", CREATE);
				put("Open", OPEN);
				put("OpenOrCreate", OPEN_OR_CREATE);
				put("Truncate", TRUNCATE);
				put("Append", APPEND);
			}
		});
	}
}
