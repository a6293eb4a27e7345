/*
 * Maps numeric operation codes to operator names in two static tables, filled once when the class
 * loads. objectOperators holds object-level operations and contentOperators holds content-stream
 * operators such as q, cm and rg. lookupObject and lookupContent take a code, write the name or
 * null into a one-element array, and return whether a name was found. Instances only hold an
 * operator string, an argument count and a precision. PdfCodes names most of the code numbers used
 * as keys and registers them through EnumHelper.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

import java.util.HashMap;
import java.util.Map;

class PdfOperators {
	private String operator;

	private int argCount;

	private int precision;

	/**
	 * Guards the one-time fill of both tables.
	 */
	private static Object lock = new Object();

	private static Map<Integer, String> objectOperators = new HashMap<Integer, String>();

	private static Map<Integer, String> contentOperators = new HashMap<Integer, String>();

	static {
		initOperators();
	}

	/**
	 * Double-checked fill. The size test outside the lock skips the work once the tables are full.
	 * The repeat inside stops a thread that waited on the lock from adding the entries a second
	 * time.
	 */
	private static void initOperators() {
		// Only contentOperators is tested, since both maps are filled in the same locked block.
		if (contentOperators.size() > 0)
			return;
		synchronized (lock) {
			if (contentOperators.size() > 0)
				return;

			objectOperators.put(6, "objLiteral");
			objectOperators.put(31, "objResetTimer");
			objectOperators.put(33, "objSetRandomSeed");
			objectOperators.put(55, "objColorStack");
			objectOperators.put(11, "objImage");
			objectOperators.put(12, "objRefImage");
			objectOperators.put(64, "objStrokeOpacity");
			objectOperators.put(65, "objFillOpacity");
			objectOperators.put(14, "objStartLink");
			objectOperators.put(15, "objEndLink");
			objectOperators.put(17, "objBookmark");

			contentOperators.put(48, "q");
			contentOperators.put(49, "Q");
			contentOperators.put(50, "cm");
			contentOperators.put(51, "rg");
			// Stroke variants set bit 8 on the fill code. For example, 51 | 256 = 307 maps to RG
			// while 51 maps to rg, and G and K use 308 and 309 in the same way.
			contentOperators.put(51 | (1 << 8), "RG");
			contentOperators.put(52, "g");
			contentOperators.put(52 | (1 << 8), "G");
			contentOperators.put(53, "k");
			contentOperators.put(53 | (1 << 8), "K");
			contentOperators.put(57, "w");
			contentOperators.put(58, "j");
			contentOperators.put(59, "M");
			contentOperators.put(60, "JS");
			contentOperators.put(61, "JE");
			contentOperators.put(62, "JD");
			contentOperators.put(63, "d");

			// Codes 121 to 123 have no constant in PdfCodes.
			objectOperators.put(121, "pdfsave");
			objectOperators.put(122, "pdfrestore");
			objectOperators.put(123, "pdfsetmatrix");
		}
	}

	PdfOperators(String pdfOp, int argCount, int precision) {
		operator = pdfOp;
		this.argCount = argCount;
		this.precision = precision;
	}

	PdfOperators(String pdfOp, int precision) {
		this(pdfOp, 59, precision);
	}

	String getOperator() {
		return operator;
	}

	int getArgCount() {
		return argCount;
	}

	int getPrecision() {
		return precision;
	}

	/**
	 * Returns the live static map, so a caller's changes affect every later lookupObject.
	 */
	static Map<Integer, String> getObjectOperators() {
		return objectOperators;
	}

	/**
	 * Example: code 14 sets opName[0] to "objStartLink" and returns true. An unmapped code such as
	 * 16 (OBJECT_OUTLINE) sets it to null and returns false.
	 */
	static boolean lookupObject(int op, String[] opName) {
		opName[0] = objectOperators.get(op);
		if (opName[0] != null)
			return true;
		return false;
	}

	/**
	 * Codes 55, 64 and 65 are found only through lookupObject, and 54 and 56 are found through
	 * neither lookup.
	 */
	static boolean lookupContent(int op, String[] opName) {
		opName[0] = contentOperators.get(op);
		if (opName[0] != null)
			return true;
		return false;
	}

	/**
	 * Code numbers with registered names. OBJECT_TEX_FIRST_EXTENSION and OBJECT_LITERAL share the
	 * value 6, so both names register the same number.
	 */
	static final class PdfCodes extends EnumHelper {
		public static final int OBJECT_TEX_FIRST_EXTENSION = 6;

		public static final int OBJECT_LITERAL = 6;

		public static final int OBJECT_IMAGE = 11;

		public static final int OBJECT_REF_IMAGE = 12;

		public static final int OBJECT_START_LINK = 14;

		public static final int OBJECT_END_LINK = 15;

		public static final int OBJECT_OUTLINE = 16;

		public static final int OBJECT_BOOKMARK = 17;

		public static final int OBJECT_RESET_TIMER = 31;

		public static final int OBJECT_SET_RANDOM_SEED = 33;

		public static final int GS_SAVE = 48;

		public static final int GS_RESTORE = 49;

		public static final int TR_MATRIX = 50;

		public static final int CLR_RGB = 51;

		public static final int CLR_GREY_SCALE = 52;

		public static final int CLR_CMYK = 53;

		public static final int GRAPHIC_PATH = 54;

		public static final int COLOR_STACK = 55;

		public static final int IMG_CROP_BOX = 56;

		/* LINE STATE CONSTANTS LIST */
		public static final int LINE_WIDTH = 57;

		public static final int LINE_JOIN = 58;

		public static final int MITER_LIMIT = 59;

		public static final int LINE_START_CAP = 60;

		public static final int LINE_END_CAP = 61;

		public static final int LINE_DASH_CAP = 62;

		public static final int LINE_DASH = 63;

		/**
		 * The two opacity codes are keyed in objectOperators, not contentOperators.
		 */
		public static final int STROKE_OPACITY = 64;

		public static final int FILL_OPACITY = 65;

		private PdfCodes() {
		}

		static {
			EnumHelper.register(new ValueDescriptor(PdfCodes.class,
					Integer.class) {
				{
					put("ObjectTeXFirstExtension", 6);
					put("ObjectLiteral", 6);
					put("ObjectImage", 11);
					put("ObjectRefImage", 12);
					put("ObjectStartLink", 14);
					put("ObjectEndLink", 15);
					put("ObjectOutline", 16);
					put("ObjectBookmark", 17);
					put("ObjectResetTimer", 31);
					put("ObjectSetRandomSeed", 33);
					put("GsSave", 48);
					put("GsRestore", 49);
					put("TrMatrix", 50);
					put("ClrRgb", 51);
					put("ClrGreyScale", 52);
					put("ClrCmyk", 53);
					put("GraphicPath", 54);
					put("ColorStack", 55);
					put("ImgCropBox", 56);
					put("LineWidth", 57);
					put("LineJoin", 58);
					put("MiterLimit", 59);
					put("LineStartCap", 60);
					put("LineEndCap", 61);
					put("LineDashCap", 62);
					put("LineDash", 63);
					put("StrokeOpacity", 64);
					put("FillOpacity", 65);
				}
			});
		}
	}
}
