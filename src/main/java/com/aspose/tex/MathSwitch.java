/*
 * A math node of type 9 that holds a surround amount and a state code. State 0 or 1 prints as math
 * on or math off, with the surround added when it is nonzero. Larger states print as begin or end
 * followed by M, L or R. copy builds a new node with the same two values.
 */
package com.aspose.tex;

class MathSwitch extends MathNode {
	int surround;

	int state;

	MathSwitch(int surrounding, int group) {
		super(9);
		this.surround = surrounding;
		this.state = group;
	}

	boolean isEnd() {
		return FixedMath.isOdd(state);
	}

	int getGroup() {
		return roundToGroup(state);
	}

	/**
	 * Divides state by 8 with integer division, so 10 and 11 give 1, while any state below 8 gives
	 * 0.
	 */
	byte getKind() {
		return (byte) (state / 8);
	}

	@Override
	void print(TeXPrinter printer) {
		if (state <= 1) {
			printer.printEscapedString("math").printRawString((state == 0) ? "on" : "off");
			if (surround != 0) {
				printer.printRawString(", surrounded ").printScaled(surround);
			}
			return;
		}
		// The letter comes from thresholds on state: 2 prints M, 6 prints L and 10 prints R.
		printer.printEscapedString(isEnd() ? "end" : "begin")
				.printCharCode(state > 8 ? 'R' : ((state > 4) ? 'L' : 'M'));
	}

	@Override
	MathNode copy() {
		return new MathSwitch(surround, state);
	}

	static int toIndex(int group) {
		return (group - 1) + 0;
	}

	/**
	 * Rounds down to a multiple of 4, then adds 3; for example, 6 gives 7 and 10 gives 11.
	 */
	static int roundToGroup(int group) {
		return 4 * (group / 4) + 3;
	}
}
