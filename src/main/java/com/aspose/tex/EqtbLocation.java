/*
 * Integer constants numbering the regions of the equivalents table, running consecutively from
 * ACTIVE_BASE at 1 to EQTB_SIZE at 59. A static block registers names for them with EnumHelper, so
 * the class can be used like an enum by name. Not every constant is registered: the five
 * ERR_HELP_LOC offsets and the six TOKS_BASE offsets have no names in the registry. Only
 * ErrHelpLoc and ToksBase stand for those ranges.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class EqtbLocation extends EnumHelper {
	/**
	 * The values form an unbroken sequence, so a new location inserted in the middle shifts every
	 * later constant and its registered number together.
	 */
	public static final int ACTIVE_BASE = 1;

	public static final int SINGLE_BASE = 2;

	public static final int NULL_CS = 3;

	public static final int HASH_BASE = 4;

	public static final int FROZEN_CONTROL_SEQUENCE = 5;

	public static final int FROZEN_PROTECTION = 6;

	public static final int FROZEN_CR = 7;

	public static final int FROZEN_END_GROUP = 8;

	public static final int FROZEN_RIGHT = 9;

	public static final int FROZEN_FI = 10;

	public static final int FROZEN_END_TEMPLATE = 11;

	public static final int FROZEN_ENDV = 12;

	public static final int FROZEN_RELAX = 13;

	public static final int END_WRITE = 14;

	public static final int FROZEN_DONT_EXPAND = 15;

	public static final int FROZEN_PRIMITIVE = 16;

	public static final int FROZEN_NULL_FONT = 17;

	public static final int FONT_ID_BASE = 18;

	public static final int UNDEFINED_CONTROL_SEQUENCE = 19;

	public static final int GLUE_BASE = 20;

	public static final int SKIP_BASE = 21;

	public static final int MU_SKIP_BASE = 22;

	public static final int LOCAL_BASE = 23;

	public static final int PAR_SHAPE_LOC = 24;

	public static final int OUTPUT_ROUTINE_LOC = 25;

	public static final int EVERY_PAR_LOC = 26;

	public static final int EVERY_MATH_LOC = 27;

	public static final int EVERY_DISPLAY_LOC = 28;

	public static final int EVERY_HBOX_LOC = 29;

	public static final int EVERY_VBOX_LOC = 30;

	public static final int EVERY_JOB_LOC = 31;

	public static final int EVERY_CR_LOC = 32;

	public static final int ERR_HELP_LOC = 33;

	/**
	 * ERR_HELP_LOC_OFFSET_1 to _5 take 34 to 38 between ERR_HELP_LOC and TOKS_BASE, which keeps
	 * TOKS_BASE at 39.
	 */
	public static final int ERR_HELP_LOC_OFFSET_1 = 34;

	public static final int ERR_HELP_LOC_OFFSET_2 = 35;

	public static final int ERR_HELP_LOC_OFFSET_3 = 36;

	public static final int ERR_HELP_LOC_OFFSET_4 = 37;

	public static final int ERR_HELP_LOC_OFFSET_5 = 38;

	public static final int TOKS_BASE = 39;

	/**
	 * TOKS_BASE_OFFSET_1 to _6 take 40 to 45, so BOX_BASE starts at 46.
	 */
	public static final int TOKS_BASE_OFFSET_1 = 40;

	public static final int TOKS_BASE_OFFSET_2 = 41;

	public static final int TOKS_BASE_OFFSET_3 = 42;

	public static final int TOKS_BASE_OFFSET_4 = 43;

	public static final int TOKS_BASE_OFFSET_5 = 44;

	public static final int TOKS_BASE_OFFSET_6 = 45;

	public static final int BOX_BASE = 46;

	public static final int CUR_FONT_LOC = 47;

	public static final int MATH_FONT_BASE = 48;

	public static final int CAT_CODE_BASE = 49;

	public static final int LC_CODE_BASE = 50;

	public static final int UC_CODE_BASE = 51;

	public static final int SF_CODE_BASE = 52;

	public static final int MATH_CODE_BASE = 53;

	public static final int INT_BASE = 54;

	public static final int COUNT_BASE = 55;

	public static final int DEL_CODE_BASE = 56;

	public static final int DIMEN_BASE = 57;

	public static final int SCALED_BASE = 58;

	/**
	 * The highest value, one above SCALED_BASE at 58.
	 */
	public static final int EQTB_SIZE = 59;

	/**
	 * No instances are made; the class is used only through its constants and the registry.
	 */
	private EqtbLocation() {
	}

	static {
		// Each registered name must carry the same number as its constant, since the two are kept
		// by hand in separate lists.
		EnumHelper.register(new ValueDescriptor(EqtbLocation.class,
				Integer.class) {
			{
				put("ActiveBase", 1);
				put("SingleBase", 2);
				put("NullCs", 3);
				put("HashBase", 4);
				put("FrozenControlSequence", 5);
				put("FrozenProtection", 6);
				put("FrozenCr", 7);
				put("FrozenEndGroup", 8);
				put("FrozenRight", 9);
				put("FrozenFi", 10);
				put("FrozenEndTemplate", 11);
				put("FrozenEndv", 12);
				put("FrozenRelax", 13);
				put("EndWrite", 14);
				put("FrozenDontExpand", 15);
				put("FrozenPrimitive", 16);
				put("FrozenNullFont", 17);
				put("FontIdBase", 18);
				put("UndefinedControlSequence", 19);
				put("GlueBase", 20);
				put("SkipBase", 21);
				put("MuSkipBase", 22);
				put("LocalBase", 23);
				put("ParShapeLoc", 24);
				put("OutputRoutineLoc", 25);
				put("EveryParLoc", 26);
				put("EveryMathLoc", 27);
				put("EveryDisplayLoc", 28);
				put("EveryHBoxLoc", 29);
				put("EveryVBoxLoc", 30);
				put("EveryJobLoc", 31);
				put("EveryCrLoc", 32);
				// Only the base is named here; 34 to 38 have no registered names.
				put("ErrHelpLoc", 33);
				// Likewise 40 to 45 stay unnamed, so ToksBase at 39 is followed directly by
				// BoxBase at 46 in this list.
				put("ToksBase", 39);
				put("BoxBase", 46);
				put("CurFontLoc", 47);
				put("MathFontBase", 48);
				put("CatCodeBase", 49);
				put("LcCodeBase", 50);
				put("UcCodeBase", 51);
				put("SfCodeBase", 52);
				put("MathCodeBase", 53);
				put("IntBase", 54);
				put("CountBase", 55);
				put("DelCodeBase", 56);
				put("DimenBase", 57);
				put("ScaledBase", 58);
				put("EqtbSize", 59);
			}
		});
	}
}
