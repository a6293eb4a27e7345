/*
 * Named integer codes for kinds of token lists. The static block registers each name with its
 * number in EnumHelper, and the int constants repeat the same numbers for direct use in code.
 * Nothing ties the two sets together, so a changed number must be changed in both places. The
 * codes run from 0 to 16 without gaps, and TextInput stands apart at 100.
 */
package com.aspose.tex;

final class TokenType extends com.aspose.tex.internal.core.EnumHelper
{
    static
    {
        com.aspose.tex.internal.core.EnumHelper.register(new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(TokenType.class, Integer.class) {{
            add("Parameter", 0L);
            add("UTemplate", 1L);
            add("VTemplate", 2L);
            add("BackedUp", 3L);
            add("Inserted", 4L);
            add("Macro", 5L);
            add("OutputText", 6L);
            add("EveryParText", 7L);
            add("EveryMathText", 8L);
            add("EveryDisplayText", 9L);
            add("EveryHBoxText", 10L);
            add("EveryVBoxText", 11L);
            add("EveryJobText", 12L);
            add("EveryCrText", 13L);
            add("MarkText", 14L);
            add("EveryEofText", 15L);
            add("WriteText", 16L);
            add("TextInput", 100L);
        }});
    }
    /**
     * Private constructor, so no instances are made; only the constants and the registration are
     * used.
     */
    private TokenType() {}
    public static final int PARAMETER = 0;
    public static final int U_TEMPLATE = 1;
    public static final int V_TEMPLATE = 2;
    public static final int BACKED_UP = 3;
    public static final int INSERTED = 4;
    public static final int MACRO = 5;
    public static final int OUTPUT_TEXT = 6;
    public static final int EVERY_PAR_TEXT = 7;
    public static final int EVERY_MATH_TEXT = 8;
    public static final int EVERY_DISPLAY_TEXT = 9;
    public static final int EVERY_HBOX_TEXT = 10;
    public static final int EVERY_VBOX_TEXT = 11;
    public static final int EVERY_JOB_TEXT = 12;
    public static final int EVERY_CR_TEXT = 13;
    public static final int MARK_TEXT = 14;
    public static final int EVERY_EOF_TEXT = 15;
    public static final int WRITE_TEXT = 16;
    public static final int TEXT_INPUT = 100;
}
