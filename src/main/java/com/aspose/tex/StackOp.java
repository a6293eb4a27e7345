/*
 * Registers five stack-operation codes, Init, Current, Set, Push and Pop, as the values 0 to 4,
 * and repeats them as lower-case int constants for plain int comparisons.
 */
package com.aspose.tex;

final class StackOp extends com.aspose.tex.internal.core.EnumHelper {
	private StackOp() {
	}

	static {
		com.aspose.tex.internal.core.EnumHelper.register(
				new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(StackOp.class, Integer.class) {
					{
						put("Init", 0L);
						put("Current", 1L);
						put("Set", 2L);
						put("Push", 3L);
						put("Pop", 4L);
					}
				});
	}

	public static final int init = 0;

	public static final int current = 1;

	public static final int set = 2;

	public static final int push = 3;

	public static final int pop = 4;
}
