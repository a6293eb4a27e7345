/*
 * Numbers the conversion primitives as int codes and registers each under a text name with the
 * shared enum helper. Each constant is built from the one before it, so the codes run from 0 for
 * NUMBER up to 33, and inserting or removing one shifts every code after it. The private
 * constructor keeps the class from being instantiated.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class PrimitiveCodes extends EnumHelper {
    public static final int NUMBER = 0;
    public static final int ROMAN_NUMERAL = NUMBER + 1;
    public static final int STRING = ROMAN_NUMERAL + 1;
    public static final int MEANING = STRING + 1;
    public static final int FONT_NAME = MEANING + 1;
    /**
     * ETEX_CONVERT_BASE and ETEX_REVISION share the value 5; ETEX_CONVERT_CODES is one above it,
     * so only one code lies between that base and it.
     */
    public static final int ETEX_CONVERT_BASE = FONT_NAME + 1;
    public static final int ETEX_REVISION = ETEX_CONVERT_BASE;
    public static final int ETEX_CONVERT_CODES = ETEX_CONVERT_BASE + 1;
    /**
     * EXPANDED reuses ETEX_CONVERT_CODES, giving the value 6 two names.
     */
    public static final int EXPANDED = ETEX_CONVERT_CODES;
    /**
     * OBJ_TEX_FIRST_EXPAND and OBJ_TEX_REVISION share 7; from here each constant adds one, through
     * OBJ_XIMAGE_BBOX at 32.
     */
    public static final int OBJ_TEX_FIRST_EXPAND = ETEX_CONVERT_CODES + 1;
    public static final int OBJ_TEX_REVISION = OBJ_TEX_FIRST_EXPAND;
    public static final int OBJ_TEX_BANNER = OBJ_TEX_FIRST_EXPAND + 1;
    public static final int OBJ_FONT_NAME = OBJ_TEX_BANNER + 1;
    public static final int OBJ_FONT_OBJ_NUM = OBJ_FONT_NAME + 1;
    public static final int OBJ_FONT_SIZE = OBJ_FONT_OBJ_NUM + 1;
    public static final int OBJ_PAGE_REF = OBJ_FONT_SIZE + 1;
    public static final int OBJ_XFORM_NAME = OBJ_PAGE_REF + 1;
    public static final int OBJ_ESCAPE_STRING = OBJ_XFORM_NAME + 1;
    public static final int OBJ_ESCAPE_NAME = OBJ_ESCAPE_STRING + 1;
    public static final int LEFT_MARGIN_KERN = OBJ_ESCAPE_NAME + 1;
    public static final int RIGHT_MARGIN_KERN = LEFT_MARGIN_KERN + 1;
    public static final int OBJ_STR_CMP = RIGHT_MARGIN_KERN + 1;
    public static final int OBJ_COLORSTACK_INIT = OBJ_STR_CMP + 1;
    public static final int OBJ_ESCAPE_HEX = OBJ_COLORSTACK_INIT + 1;
    public static final int OBJ_UNESCAPE_HEX = OBJ_ESCAPE_HEX + 1;
    public static final int OBJ_CREATION_DATE = OBJ_UNESCAPE_HEX + 1;
    public static final int OBJ_FILE_MOD_DATE = OBJ_CREATION_DATE + 1;
    public static final int OBJ_FILE_SIZE = OBJ_FILE_MOD_DATE + 1;
    public static final int OBJ_MD_FIVE_SUM = OBJ_FILE_SIZE + 1;
    public static final int OBJ_FILE_DUMP = OBJ_MD_FIVE_SUM + 1;
    public static final int OBJ_MATCH = OBJ_FILE_DUMP + 1;
    public static final int OBJ_LAST_MATCH = OBJ_MATCH + 1;
    public static final int UNIFORM_DEVIATE = OBJ_LAST_MATCH + 1;
    public static final int NORMAL_DEVIATE = UNIFORM_DEVIATE + 1;
    public static final int OBJ_INSERT_HT = NORMAL_DEVIATE + 1;
    public static final int OBJ_XIMAGE_BBOX = OBJ_INSERT_HT + 1;
    /**
     * OBJ_TEX_CONVERT_CODES is 33, one past OBJ_XIMAGE_BBOX, and JOB_NAME takes the same value,
     * making it the highest code.
     */
    public static final int OBJ_TEX_CONVERT_CODES = OBJ_XIMAGE_BBOX + 1;
    public static final int JOB_NAME = OBJ_TEX_CONVERT_CODES;

    /**
     * Pairs each text name with its code; aliases are added under separate names with the same
     * value, so the values 5, 6, 7 and 33 each appear twice.
     */
    private static class Descriptor extends EnumHelper.ValueDescriptor {
        public Descriptor() {
            super(PrimitiveCodes.class, Integer.class);

            addConstant("Number", NUMBER);
            addConstant("RomanNumeral", ROMAN_NUMERAL);
            addConstant("String", STRING);
            addConstant("Meaning", MEANING);
            addConstant("FontName", FONT_NAME);
            addConstant("eTeXConvertBase", ETEX_CONVERT_BASE);
            addConstant("eTeXRevision", ETEX_REVISION);
            addConstant("eTeXConvertCodes", ETEX_CONVERT_CODES);
            addConstant("Expanded", EXPANDED);
            addConstant("ObjTeXFirstExpand", OBJ_TEX_FIRST_EXPAND);
            addConstant("ObjTeXRevision", OBJ_TEX_REVISION);
            addConstant("ObjTeXBanner", OBJ_TEX_BANNER);
            addConstant("ObjFontName", OBJ_FONT_NAME);
            addConstant("ObjFontObjNum", OBJ_FONT_OBJ_NUM);
            addConstant("ObjFontSize", OBJ_FONT_SIZE);
            addConstant("ObjPageRef", OBJ_PAGE_REF);
            addConstant("ObjXFormName", OBJ_XFORM_NAME);
            addConstant("ObjEscapeString", OBJ_ESCAPE_STRING);
            addConstant("ObjEscapeName", OBJ_ESCAPE_NAME);
            addConstant("LeftMarginKern", LEFT_MARGIN_KERN);
            addConstant("RightMarginKern", RIGHT_MARGIN_KERN);
            addConstant("ObjStrCmp", OBJ_STR_CMP);
            addConstant("ObjColorstackInit", OBJ_COLORSTACK_INIT);
            addConstant("ObjEscapeHex", OBJ_ESCAPE_HEX);
            addConstant("ObjUnescapeHex", OBJ_UNESCAPE_HEX);
            addConstant("ObjCreationDate", OBJ_CREATION_DATE);
            addConstant("ObjFileModDate", OBJ_FILE_MOD_DATE);
            addConstant("ObjFileSize", OBJ_FILE_SIZE);
            addConstant("ObjMdFiveSum", OBJ_MD_FIVE_SUM);
            addConstant("ObjFileDump", OBJ_FILE_DUMP);
            addConstant("ObjMatch", OBJ_MATCH);
            addConstant("ObjLastMatch", OBJ_LAST_MATCH);
            addConstant("UniformDeviate", UNIFORM_DEVIATE);
            addConstant("NormalDeviate", NORMAL_DEVIATE);
            addConstant("ObjInsertHt", OBJ_INSERT_HT);
            addConstant("ObjXImageBBox", OBJ_XIMAGE_BBOX);
            addConstant("ObjTeXConvertCodes", OBJ_TEX_CONVERT_CODES);
            addConstant("JobName", JOB_NAME);
        }
    }

    private PrimitiveCodes() {
    }

    static {
        // Registration sits in the static initializer, so it runs once, when the JVM initializes
        // this class; reading the int constants alone does not trigger it, because they are
        // compile-time constants that get inlined.
        register(new Descriptor());
    }
}
