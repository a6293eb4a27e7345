/*
 * Three integer constants, 0 to 2, registered with EnumHelper under display names.
 */
package com.aspose.tex;

final class FoldState extends com.aspose.tex.internal.core.EnumHelper {
    public static final int NORMAL = 0;
    public static final int JUST_OPEN = 1;
    public static final int CLOSED = 2;

    private FoldState() {
    }

    static {
        // Registration happens in the static initializer, so the names exist as soon as the class
        // is loaded; each value is widened to long.
        register(new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(
                FoldState.class,
                Integer.class) {
            {
                put("Normal", (long) NORMAL);
                put("JustOpen", (long) JUST_OPEN);
                put("Closed", (long) CLOSED);
            }
        });
    }
}
