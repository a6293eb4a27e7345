/*
 * Registers six mark kinds, TopMark through SplitBotMark plus Marks, as the consecutive values 0
 * to 5, and repeats each as a lower-camel int constant. Because the values are contiguous from
 * zero, they can index a six-slot array directly.
 */
package com.aspose.tex;

final class MarkKind extends com.aspose.tex.internal.core.EnumHelper {
	private MarkKind() {
	}

	static {
		com.aspose.tex.internal.core.EnumHelper.register(
				new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(MarkKind.class, Integer.class) {
					{
						put("TopMark", 0L);
						put("FirstMark", 1L);
						put("BotMark", 2L);
						put("SplitFirstMark", 3L);
						put("SplitBotMark", 4L);
						put("Marks", 5L);
					}
				});
	}

	public static final int topMark = 0;

	public static final int firstMark = 1;

	public static final int botMark = 2;

	public static final int splitFirstMark = 3;

	public static final int splitBotMark = 4;

	public static final int marks = 5;
}
