/*
 * Bit flags for requested file access, registered with EnumHelper under their names; READ_WRITE is
 * READ and WRITE combined (1 | 2 = 3).
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.FlagsAttribute;
import com.aspose.tex.internal.core.GeneratorAttribute;

@FlagsAttribute
@GeneratorAttribute
public final class FileAccess extends EnumHelper {
	// Fields

	public static final int READ		= 1;
	public static final int WRITE		= 2;
	public static final int READ_WRITE	= 3;

// Register

	static {

		EnumHelper.register(new FlagsDescriptor(FileAccess.class, Integer.class) {
			{
				put("Read", READ);
				put("Write", WRITE);
				put("ReadWrite", READ_WRITE);
			}
		});
	}
}
