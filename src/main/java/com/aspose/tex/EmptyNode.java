/*
 * Shared single EmptyNode, a TypedBox built with 0; create always returns that same instance.
 */
package com.aspose.tex;

class EmptyNode extends TypedBox {
	private static final EmptyNode INSTANCE = new EmptyNode();

	private EmptyNode() {
		super(0);
	}

	static EmptyNode create() {
		return INSTANCE;
	}
}
