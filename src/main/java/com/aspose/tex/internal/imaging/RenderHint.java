/*
 * Lists rendering hints and maps each to the integer code that callers pass on.
 */
package com.aspose.tex.internal.imaging;

public enum RenderHint {
    ANTIALIAS,
    HIGH_QUALITY,
    HIGH_SPEED;

    public static RenderHint[] copyValues() {
        return values().clone();
    }

    public static RenderHint fromName(String str) {
        return Enum.valueOf(RenderHint.class, str);
    }

    /**
     * A null hint makes the switch throw NullPointerException.
     */
    static int toNativeHint(RenderHint hint) {
        switch (hint) {
            case HIGH_QUALITY:
                return 2;

            case HIGH_SPEED:
                return 1;

            case ANTIALIAS:
                return 4;
        }
        // Every constant returns inside the switch; this return satisfies the compiler, which
        // cannot see that the switch covers all constants.
        return 4;
    }
}
