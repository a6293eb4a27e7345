/*
 * Abstract base holding a final int code fixed at construction; reset does nothing unless a
 * subclass overrides it.
 */
package com.aspose.tex;

abstract class TypedBox implements com.aspose.tex.internal.core.Resettable {
	private final int code;

	TypedBox(int code) {
		this.code = code;
	}

	int getCode() {
		return code;
	}

	@Override
	public void reset() {
	}
}
