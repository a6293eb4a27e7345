/*
 * Registers three limit-placement codes (Normal 0, Limits 1, NoLimits 2) and repeats them as int
 * constants. limitsAlt is an extra constant equal to limits that has no registered name.
 * MathAtom.writeAtom prints "limits" for 1 and "nolimits" for any other nonzero value.
 */
package com.aspose.tex;

final class LimitsMode extends com.aspose.tex.internal.core.EnumHelper {
	private LimitsMode() {
	}

	static {
		com.aspose.tex.internal.core.EnumHelper.register(
				new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(LimitsMode.class, Integer.class) {
					{
						put("Normal", 0L);
						put("Limits", 1L);
						put("NoLimits", 2L);
					}
				});
	}

	public static final int normal = 0;

	public static final int limits = 1;

	public static final int limitsAlt = 1;

	public static final int noLimits = 2;
}
