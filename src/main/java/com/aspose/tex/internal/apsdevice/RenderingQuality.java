/*
 * Five rendering quality modes; copyValues hands out a cloned array of them, and parse needs the
 * exact constant name or throws.
 */
package com.aspose.tex.internal.apsdevice;

public enum RenderingQuality {
    Default,

    HighSpeed,

    HighQuality,

    None,

    AntiAlias;


    public static RenderingQuality[] copyValues() {
        return values().clone();
    }

    public static RenderingQuality parse(String text) {
        return Enum.valueOf(RenderingQuality.class, text);
    }

}
