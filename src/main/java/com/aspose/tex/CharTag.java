/*
 * Integer constants 0 to 3 for character tags, registered with EnumHelper under display names so
 * that each value can be mapped to its name.
 */
package com.aspose.tex;

final class CharTag extends com.aspose.tex.internal.core.EnumHelper {
    public static final int NO_TAG = 0;
    public static final int LIG_TAG = 1;
    public static final int LIST_TAG = 2;
    public static final int EXT_TAG = 3;

    private CharTag() {
    }

    static {
        // This runs once when the class loads, and each put pairs a name with its constant widened
        // to long.
        register(new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(
                CharTag.class,
                Integer.class) {
            {
                put("NoTag", (long) NO_TAG);
                put("LigTag", (long) LIG_TAG);
                put("ListTag", (long) LIST_TAG);
                put("ExtTag", (long) EXT_TAG);
            }
        });
    }
}
