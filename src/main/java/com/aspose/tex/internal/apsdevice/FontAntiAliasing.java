/*
 * Lists six font anti-aliasing modes; copyValues returns a cloned array of the constants, and
 * parse needs the exact, case-sensitive constant name or throws IllegalArgumentException.
 */
package com.aspose.tex.internal.apsdevice;

public enum FontAntiAliasing {
    SystemDefault,

    SingleBitPerPixelGridFit,

    SingleBitPerPixel,

    AntiAliasGridFit,

    AntiAlias,

    ClearTypeGridFit;


    public static FontAntiAliasing[] copyValues() {
        return values().clone();
    }

    public static FontAntiAliasing parse(String text) {
        return Enum.valueOf(FontAntiAliasing.class, text);
    }

}
