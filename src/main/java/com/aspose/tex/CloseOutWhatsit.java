/*
 * Whatsit node of kind 2 at a given level that prints as closeout and copies itself.
 */
package com.aspose.tex;

class CloseOutWhatsit extends BulletMarker {
	CloseOutWhatsit(byte level) {
		super(level, 2);
	}

	@Override
	void print(TeXPrinter target) {
		writeLabel(target, "closeout");
	}

	@Override
	MathNode copy() {
		return new CloseOutWhatsit(getLevel());
	}
}
