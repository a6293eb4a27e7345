/*
 * Integer codes for whatsit node kinds, registered with EnumHelper under display names; code 5 has
 * no entry.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class WhatsitKind extends EnumHelper
{
    public static final int OPEN = 0;
    /**
     * WRITE and SPECIAL are the kinds whose token lists ClearableNode.dispose clears.
     */
    public static final int WRITE = 1;
    public static final int CLOSE = 2;
    public static final int SPECIAL = 3;
    public static final int LANGUAGE = 4;
    public static final int OBJECT = 6;
    public static final int LITERAL = 7;
    public static final int START_LINK = 8;
    public static final int END_LINK = 9;
    public static final int COLOR_STACK = 10;
    public static final int PDF_SAVE = 11;
    public static final int PDF_RESTORE = 12;
    public static final int PDF_SET_MATRIX = 13;
    
    private WhatsitKind() {
    }
    
    static {
        // The registration repeats each value as a literal, so names and numbers must stay in step
        // with the constants.
        EnumHelper.register(new EnumHelper.ValueDescriptor(WhatsitKind.class, Integer.class) {
            {
                putItem("Open", 0L);
                putItem("Write", 1L);
                putItem("Close", 2L);
                putItem("Special", 3L);
                putItem("Language", 4L);
                putItem("Object", 6L);
                putItem("Literal", 7L);
                putItem("StartLink", 8L);
                putItem("EndLink", 9L);
                putItem("ColorStack", 10L);
                putItem("PdfSave", 11L);
                putItem("PdfRestore", 12L);
                putItem("PdfSetMatrix", 13L);
            }
        });
    }
}
