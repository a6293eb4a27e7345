/*
 * Registers named integer codes with EnumHelper, so each name maps to a value, and repeats every
 * value as a public int constant for direct use in code. Several names are aliases that share one
 * value, such as DepthOffset and LastNodeType at 3, or eTeXDim and FontCharWd at 28. The
 * registered values run from 1 to 39 and then jump to 256–258 for Span, Cr and CrCr. The
 * registered table and the constants are kept separately, so a change to one must be repeated in
 * the other.
 */
package com.aspose.tex;

final class IntegerCode extends com.aspose.tex.internal.core.EnumHelper {
	private IntegerCode() {
	}

	static {
		// The anonymous ValueDescriptor fills its table in an instance initializer, and register
		// runs once, when IntegerCode is first loaded.
		com.aspose.tex.internal.core.EnumHelper.register(
				new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(IntegerCode.class, Integer.class) {
					{
						put("WidthOffset", 1L);
						put("HeightOffset", 2L);
						put("DepthOffset", 3L);
						put("LastNodeType", 3L);
						put("InputLineNo", 4L);
						put("Badness", 5L);
						put("ObjectTeXFirstRInt", 6L);
						put("ObjectTeXVersion", 6L);
						put("ObjectLastObj", 7L);
						put("ObjectLastXForm", 8L);
						put("ObjectLastXImage", 9L);
						put("ObjectLastXImagePages", 10L);
						put("ObjectLastAnnot", 11L);
						put("ObjectLastXPos", 12L);
						put("ObjectLastYPos", 13L);
						put("ObjectRetVal", 14L);
						put("ObjectLastXImageColorDepth", 15L);
						put("ElapsedTime", 16L);
						put("ObjectShellEscape", 17L);
						put("RandomSeed", 18L);
						put("ObjectLastLink", 19L);
						put("ObjectTeXLastItem", 19L);
						put("eTeXInt", 20L);
						put("eTeXVersion", 20L);
						put("CurrentGroupLevel", 21L);
						put("CurrentGroupType", 22L);
						put("CurrentIfLevel", 23L);
						put("CurrentIfType", 24L);
						put("CurrentIfBranch", 25L);
						put("GlueStretchOrder", 26L);
						put("GlueShrinkOrder", 27L);
						put("eTeXDim", 28L);
						put("FontCharWd", 28L);
						put("FontCharHt", 29L);
						put("FontCharDp", 30L);
						put("FontCharIc", 31L);
						put("ParShapeLength", 32L);
						put("ParShapeIndent", 33L);
						put("ParShapeDimen", 34L);
						put("GlueStretch", 35L);
						put("GlueShrink", 36L);
						put("eTeXGlue", 37L);
						put("MuToGlue", 37L);
						put("eTeXMu", 38L);
						put("GlueToMu", 38L);
						put("eTeXExpr", 39L);
						put("Span", 256L);
						put("Cr", 257L);
						put("CrCr", 258L);
					}
				});
	}

	/**
	 * Each constant equals the registered value of the same name with its first letter
	 * capitalised; for example, widthOffset and WidthOffset are both 1.
	 */
	public static final int widthOffset = 1;

	public static final int heightOffset = 2;

	public static final int depthOffset = 3;

	/**
	 * This shares 3 with depthOffset, so a switch over these codes cannot have both as separate
	 * case labels, because Java rejects duplicate case constants.
	 */
	public static final int lastNodeType = 3;

	public static final int inputLineNo = 4;

	public static final int badness = 5;

	public static final int objectTeXFirstRInt = 6;

	public static final int objectTeXVersion = 6;

	public static final int objectLastObj = 7;

	public static final int objectLastXForm = 8;

	public static final int objectLastXImage = 9;

	public static final int objectLastXImagePages = 10;

	public static final int objectLastAnnot = 11;

	public static final int objectLastXPos = 12;

	public static final int objectLastYPos = 13;

	public static final int objectRetVal = 14;

	public static final int objectLastXImageColorDepth = 15;

	public static final int elapsedTime = 16;

	public static final int objectShellEscape = 17;

	public static final int randomSeed = 18;

	public static final int objectLastLink = 19;

	/**
	 * This shares 19 with objectLastLink, like the other alias pairs at 6, 20, 28, 37 and 38.
	 */
	public static final int objectTeXLastItem = 19;

	public static final int eTeXInt = 20;

	public static final int eTeXVersion = 20;

	public static final int currentGroupLevel = 21;

	public static final int currentGroupType = 22;

	public static final int currentIfLevel = 23;

	public static final int currentIfType = 24;

	public static final int currentIfBranch = 25;

	public static final int glueStretchOrder = 26;

	public static final int glueShrinkOrder = 27;

	public static final int eTeXDim = 28;

	public static final int fontCharWd = 28;

	public static final int fontCharHt = 29;

	public static final int fontCharDp = 30;

	public static final int fontCharIc = 31;

	public static final int parShapeLength = 32;

	public static final int parShapeIndent = 33;

	public static final int parShapeDimen = 34;

	public static final int glueStretch = 35;

	public static final int glueShrink = 36;

	public static final int eTeXGlue = 37;

	public static final int muToGlue = 37;

	public static final int eTeXMu = 38;

	public static final int glueToMu = 38;

	public static final int eTeXExpr = 39;

	/**
	 * span, cr and crCr sit at 256–258, apart from the 1–39 block, so they cannot clash with any
	 * of the smaller codes.
	 */
	public static final int span = 256;

	public static final int cr = 257;

	public static final int crCr = 258;
}
