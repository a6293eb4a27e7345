/*
 * Plain holder for a two-sided expression: each side has an ExprKind operator, an integer and a
 * GlueSpec, and the constructor fills only rightValue.
 */
package com.aspose.tex;

class BinaryExpr {
	ExprKind leftOp = ExprKind.ExprNone;

	int leftValue;

	GlueSpec leftExpr;

	ExprKind rightOp = ExprKind.ExprNone;

	int rightValue;

	int rightIndex;

	GlueSpec rightExpr;

	int rightExtra;

	BinaryExpr(int rightValue) {
		this.rightValue = rightValue;
	}
}
