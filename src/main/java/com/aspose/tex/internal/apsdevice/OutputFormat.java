/*
 * Two output kinds, Other and PDF; parse accepts only an exact, case-sensitive constant name.
 */
package com.aspose.tex.internal.apsdevice;

public enum OutputFormat {
    Other,

    PDF;


    public static OutputFormat[] copyValues() {
        return values().clone();
    }

    public static OutputFormat parse(String text) {
        return Enum.valueOf(OutputFormat.class, text);
    }

}
