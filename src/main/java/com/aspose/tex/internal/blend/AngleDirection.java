package com.aspose.tex.internal.blend;

/**
 * Specifies how the transition from one color to another will be accomplished.
 */
public final class AngleDirection extends com.aspose.tex.internal.core.EnumHelper {

    /**
     * Positive angle.
     */
    public static final int CLOCKWISE = 0;

    /**
     * Negative angle.
     */
    public static final int COUNTERCLOCKWISE = 1;

    /**
     * Shortest path.
     */
    public static final int SHORTEST = 2;

    static {
        // Registers the display names of the three constants with EnumHelper; each name must stay
        // paired with its constant's value.
        com.aspose.tex.internal.core.EnumHelper.register(new com.aspose.tex.internal.core.EnumHelper.ValueDescriptor(AngleDirection.class, java.lang.Integer.class) {
            {
                put("Clockwise", java.lang.Long.valueOf(CLOCKWISE));
                put("Counterclockwise", java.lang.Long.valueOf(COUNTERCLOCKWISE));
                put("Shortest", java.lang.Long.valueOf(SHORTEST));
            }
        });
    }

    /**
     * Holds constants only and is never instantiated.
     */
    private AngleDirection() {
    }
}
