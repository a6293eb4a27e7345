/*
 * Four fraction kinds as int constants 0 to 3, registered with EnumHelper under the names Above,
 * Over, Atop and Delimited so they can be looked up by name.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class FractionType extends EnumHelper {
	public static final int ABOVE = 0;

	public static final int OVER = 1;

	public static final int ATOP = 2;

	public static final int DELIMITED = 3;

	private FractionType() {
	}

	static {
		EnumHelper.register(new ValueDescriptor(FractionType.class,
				Integer.class) {
			{
				put("Above", 0);
				put("Over", 1);
				put("Atop", 2);
				put("Delimited", 3);
			}
		});
	}
}
