/*
 * Integer codes for value kinds, registered with EnumHelper under display names.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;

final class ValueKind extends EnumHelper
{
    public static final int INT = 0;
    public static final int DIMEN = 1;
    public static final int GLUE = 2;
    public static final int MU = 3;
    public static final int IDENT = 4;
    public static final int TOK = 5;
    /**
     * IDENT_VALUE shares code 4 with IDENT and has no registration of its own, so only "Ident" is
     * registered for 4.
     */
    public static final int IDENT_VALUE = 4;
    public static final int MARK = 6;
    
    private ValueKind() {
    }
    
    static {
        // Each putItem pairs a name with the same number as the constant above it, so a new
        // constant needs a matching entry here.
        EnumHelper.register(new EnumHelper.ValueDescriptor(ValueKind.class, Integer.class) {
            {
                putItem("Int", 0L);
                putItem("Dimen", 1L);
                putItem("Glue", 2L);
                putItem("Mu", 3L);
                putItem("Ident", 4L);
                putItem("Tok", 5L);
                putItem("Mark", 6L);
            }
        });
    }
}
