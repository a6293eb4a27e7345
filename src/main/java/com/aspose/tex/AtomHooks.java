/*
 * Default overridable hooks: adjust passes delta through unchanged, defaultCode returns 23, and
 * onByte ignores its byte.
 */
package com.aspose.tex;

class AtomHooks {
	protected int adjust(int delta, byte atom) {
		return delta;
	}

	protected int defaultCode() {
		return 23;
	}

	protected void onByte(byte value) {
	}
}
