/*
 * Two more whatsit codes, 4 and 5, registered with EnumHelper; 4 equals WhatsitKind.LANGUAGE, so
 * the class, not the number, tells them apart.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class WhatsitOpKind extends EnumHelper
{
    public static final int IMMEDIATE = 4;
    public static final int SET_LANGUAGE = 5;
    
    private WhatsitOpKind() {
    }
    
    static {
        EnumHelper.register(new EnumHelper.ValueDescriptor(WhatsitOpKind.class, Integer.class) {
            {
                putItem("Immediate", 4L);
                putItem("SetLanguage", 5L);
            }
        });
    }
}
