/*
 * Registers five kinds of math-node content, Empty through MathTextChar, as the consecutive values
 * 0 to 4, and repeats each as an int constant so code can compare or switch on plain ints.
 */
package com.aspose.tex;

final class MathNodeKind extends com.aspose.tex.internal.core.EnumHelper {
	private MathNodeKind() {
	}

	static {
		com.aspose.tex.internal.core.EnumHelper.register(
				new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(MathNodeKind.class, Integer.class) {
					{
						put("Empty", 0L);
						put("MathChar", 1L);
						put("SubBox", 2L);
						put("SubMList", 3L);
						put("MathTextChar", 4L);
					}
				});
	}

	public static final int empty = 0;

	public static final int mathChar = 1;

	public static final int subBox = 2;

	public static final int subMList = 3;

	public static final int mathTextChar = 4;
}
