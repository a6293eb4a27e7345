/*
 * Registers side and boundary codes and repeats them as int constants, some under new names (M
 * becomes mid, L left, R right). Begin and end codes come in pairs where end is begin plus one
 * (2/3, 6/7, 10/11), with L at 4 and R at 8. MathSwitch reads such values: a state above 8 prints
 * R, above 4 prints L, and otherwise M.
 */
package com.aspose.tex;

final class MathSide extends com.aspose.tex.internal.core.EnumHelper {
	private MathSide() {
	}

	static {
		com.aspose.tex.internal.core.EnumHelper.register(
				new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(MathSide.class, Integer.class) {
					{
						put("Before", 0L);
						put("After", 1L);
						put("M", 2L);
						put("BeginM", 2L);
						put("EndM", 3L);
						put("L", 4L);
						put("BeginL", 6L);
						put("EndL", 7L);
						put("R", 8L);
						put("BeginR", 10L);
						put("EndR", 11L);
					}
				});
	}

	public static final int before = 0;

	public static final int after = 1;

	public static final int mid = 2;

	public static final int beginMid = 2;

	public static final int endMid = 3;

	public static final int left = 4;

	public static final int beginLeft = 6;

	public static final int endLeft = 7;

	public static final int right = 8;

	public static final int beginRight = 10;

	public static final int endRight = 11;
}
