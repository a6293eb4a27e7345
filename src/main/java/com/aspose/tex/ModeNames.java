/*
 * Builds readable names for integer mode codes: the hundreds digit of the absolute value picks
 * vertical, horizontal or math, and the sign picks the prefix. For example, -102 gives "restricted
 * horizontal mode", 203 gives "display math mode", and a hundreds digit of 3 or more gives "no
 * mode". Every call clears and reuses one static StringBuilder, and each call returns a new
 * String.
 */
package com.aspose.tex;

class ModeNames {
	private static final StringBuilder buffer = new StringBuilder();

	static final int noMode = 0;

	static final int verticalMode = 1;

	static final int horizontalMode = 102;

	static final int displayMathMode = 203;

	/**
	 * Internal and restricted modes are the negatives of their outer modes, so modeName tells them
	 * apart by sign alone.
	 */
	static final int internalVerticalMode = -1;

	static final int restrictedHorizontalMode = (-horizontalMode);

	static final int mathMode = (-displayMathMode);

	static String modeName(int mode) {
		if (mode == noMode) {
			return "no mode";
		}

		buffer.setLength(0);
		switch (Math.abs(mode) / 100) {
		case 0: {
			if (mode < 0) {
				buffer.append("internal ");
			}
			buffer.append("vertical");
			break;
		}
		case 1: {
			if (mode < 0) {
				buffer.append("restricted ");
			}
			buffer.append("horizontal");
			break;
		}
		case 2: {
			if (mode > 0) {
				buffer.append("display ");
			}
			buffer.append("math");
			break;
		}
		default: {
			buffer.append("no");
			break;
		}
		}

		return buffer.append(" mode").toString();
	}
}
