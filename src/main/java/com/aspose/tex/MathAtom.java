/*
 * Represents a math atom whose kind is its MathNode type: writeAtom maps types 16–31 to the
 * primitive names it prints, and isSimpleAtom accepts types 16–29. Nucleus, superscript and
 * subscript live in a three-slot parts array at indexes 0, 1 and 2. Each slot starts as
 * EmptyNode.create(), so after the main constructors no slot is null. Both delimiters start as
 * CodePair.EMPTY. When the atom is printed, limits 0 adds nothing, 1 adds "limits" and any other
 * value adds "nolimits". dispose resets the three parts and both delimiters but leaves children
 * and inner untouched.
 */
package com.aspose.tex;

class MathAtom extends MathNode {
	private int limits;

	private TypedBox[] parts;

	private CodePair leftDelimiter;

	private CodePair rightDelimiter;

	private TypedBox inner;

	private com.aspose.tex.internal.collections.NodeList<MathNode> children;

	MathAtom() {
		// The no-argument form builds type 16, which prints as mathord, with limits 0; this
		// matches createOrdinary.
		this(16, 0);
	}

	MathAtom(int type, int limits) {
		super(type);
		this.parts = new TypedBox[3];
		this.leftDelimiter = CodePair.EMPTY;
		this.rightDelimiter = CodePair.EMPTY;
		this.children = new com.aspose.tex.internal.collections.NodeList<MathNode>();
		this.limits = limits;
		for (int index = 0; index < parts.length; ++index) {
			parts[index] = EmptyNode.create();
		}
	}

	MathAtom(int type) {
		this(type, 0);
	}

	/**
	 * This copies by reference: the new atom holds the same TypedBox and CodePair objects and the
	 * same children list as source, so edits to that list through either atom are seen by both.
	 * inner is not carried over and stays null.
	 */
	MathAtom(MathAtom source, int type) {
		super(type);
		this.parts = new TypedBox[3];
		this.leftDelimiter = CodePair.EMPTY;
		this.rightDelimiter = CodePair.EMPTY;
		this.children = new com.aspose.tex.internal.collections.NodeList<MathNode>();
		this.limits = source.limits;
		this.setNucleus(source.getNucleus());
		this.setSuperscript(source.getSuperscript());
		this.setSubscript(source.getSubscript());
		this.leftDelimiter = source.leftDelimiter;
		this.rightDelimiter = source.rightDelimiter;
		this.children = source.children;
	}

	int getLimits() {
		return limits;
	}

	void setLimits(int limits) {
		this.limits = limits;
	}

	TypedBox getNucleus() {
		return parts[0];
	}

	void setNucleus(TypedBox value) {
		this.parts[0] = value;
	}

	TypedBox getSuperscript() {
		return parts[1];
	}

	void setSuperscript(TypedBox value) {
		this.parts[1] = value;
	}

	TypedBox getSubscript() {
		return parts[2];
	}

	void setSubscript(TypedBox value) {
		this.parts[2] = value;
	}

	/**
	 * index must be 0 (nucleus), 1 (superscript) or 2 (subscript); any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	TypedBox getPart(int index) {
		return parts[index];
	}

	void setPart(int index, TypedBox value) {
		parts[index] = value;
	}

	CodePair getLeftDelimiter() {
		return this.leftDelimiter;
	}

	void setLeftDelimiter(CodePair leftDelimiter) {
		this.leftDelimiter = leftDelimiter;
	}

	CodePair getRightDelimiter() {
		return this.rightDelimiter;
	}

	void setRightDelimiter(CodePair rightDelimiter) {
		this.rightDelimiter = rightDelimiter;
	}

	TypedBox getInner() {
		return inner;
	}

	void setInner(TypedBox value) {
		this.inner = value;
	}

	/**
	 * These read and replace the same leftDelimiter field as getLeftDelimiter and
	 * setLeftDelimiter.
	 */
	CodePair getLeftDelimiterRef() {
		return this.leftDelimiter;
	}

	void setLeftDelimiterRef(CodePair leftDelimiter) {
		this.leftDelimiter = leftDelimiter;
	}

	/**
	 * This is true for types 16 to 29, so the left (30) and right/middle (31) kinds are excluded.
	 */
	boolean isSimpleAtom() {
		return getType() >= 16 && getType() < 30;
	}

	com.aspose.tex.internal.collections.NodeList<MathNode> getChildren() {
		return children;
	}

	void setChildren(com.aspose.tex.internal.collections.NodeList<MathNode> value) {
		this.children = value;
	}

	@Override
	void print(TeXPrinter printer) {
		throw new com.aspose.tex.internal.core.NotImplementedException();
	}

	/**
	 * Prints the primitive name for the atom's type, then any limits flag, then each part through
	 * printRuleNode with text extended by a marker character. For example, with text "ab" the
	 * nucleus prints under "ab.", the superscript under "ab^" and the subscript under "ab_". show
	 * is passed through unchanged.
	 */
	void writeAtom(TeXPrinter printer, int show, String text) {
		switch (getType()) {
		case 16: {
			printer.printEscapedString("mathord");
			break;
		}
		case 17: {
			printer.printEscapedString("mathop");
			break;
		}
		case 18: {
			printer.printEscapedString("mathbin");
			break;
		}
		case 19: {
			printer.printEscapedString("mathrel");
			break;
		}
		case 20: {
			printer.printEscapedString("mathopen");
			break;
		}
		case 21: {
			printer.printEscapedString("mathclose");
			break;
		}
		case 22: {
			printer.printEscapedString("mathpunct");
			break;
		}
		case 23: {
			printer.printEscapedString("mathinner");
			break;
		}
		case 24: {
			printer.printEscapedString("radical");
			leftDelimiter.writeTo(printer);
			break;
		}
		case 26: {
			printer.printEscapedString("underline");
			break;
		}
		case 27: {
			printer.printEscapedString("overline");
			break;
		}
		// Type 28 needs inner to be a FamilyNode, such as ByteAccent, or the cast throws
		// ClassCastException; this type writes the node itself instead of printing a name.
		case 28: {
			((FamilyNode) inner).write(printer);
			break;
		}
		case 29: {
			printer.printEscapedString("vcenter");
			break;
		}
		case 30: {
			printer.printEscapedString("left");
			getLeftDelimiterRef().writeTo(printer);
			break;
		}
		case 31: {
			// For type 31, limits acts as a flag: 0 prints right and any other value prints
			// middle.
			printer.printEscapedString((limits == 0) ? "right" : "middle");
			getLeftDelimiterRef().writeTo(printer);
			break;
		}
		}
		// Only types below 30 print a limits flag and a nucleus; the left and right atoms (30 and
		// 31) go straight to their scripts.
		if (getType() < 30) {
			if (limits != 0) {
				printer.printEscapedString((limits == 1) ? "limits" : "nolimits");
			}
			printer.printRuleNode(getNucleus(), text + '.', show);
		}
		printer.printRuleNode(getSuperscript(), text + '^', show);
		printer.printRuleNode(getSubscript(), text + '_', show);
	}

	@Override
	public void dispose() {
		getNucleus().reset();
		getSuperscript().reset();
		getSubscript().reset();
		leftDelimiter.reset();
		rightDelimiter.reset();
	}

	@Override
	MathNode copy() {
		throw new com.aspose.tex.internal.core.NotImplementedException();
	}

	static MathAtom createOrdinary() {
		return new MathAtom(16, 0);
	}
}
