/*
 * Expression operator kinds with ExprNone first; allValues returns a fresh copy of the array, and
 * fromName needs the exact constant name.
 */
package com.aspose.tex;

enum ExprKind {
	ExprNone, ExprAdd, ExprSub, ExprMult, ExprDiv, ExprScale;

	public static ExprKind[] allValues() {
		return values().clone();
	}

	public static ExprKind fromName(String name) {
		return Enum.valueOf(ExprKind.class, name);
	}
}
