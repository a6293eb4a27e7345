/*
 * Eight item kinds as int constants 0 to 7. Each is registered with EnumHelper under a matching
 * name in a static block, so the class works like an enum without ever being instantiated.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class ItemKind extends EnumHelper {
	public static final int GLUE = 0;

	public static final int PAR_SHAPE = 1;

	public static final int TOKEN_LIST = 2;

	public static final int BOX = 3;

	public static final int INT = 4;

	public static final int CS = 5;

	public static final int MACRO = 6;

	public static final int MARK = 7;

	/**
	 * Private so that only the constants and the registry are used.
	 */
	private ItemKind() {
	}

	static {
		EnumHelper.register(new ValueDescriptor(ItemKind.class, Integer.class) {
			{
				put("Glue", 0);
				put("ParShape", 1);
				put("TokenList", 2);
				put("Box", 3);
				put("Int", 4);
				put("Cs", 5);
				put("Macro", 6);
				put("Mark", 7);
			}
		});
	}
}
