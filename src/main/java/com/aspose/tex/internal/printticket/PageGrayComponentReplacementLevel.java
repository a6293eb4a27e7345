/*
 * Defines the gray component replacement level parameter that the custom black generation option
 * refers to. It reports bounds of 0 and 100.
 */
package com.aspose.tex.internal.printticket;

public final class PageGrayComponentReplacementLevel extends IntRangeAttribute
    implements JobAttribute, DocumentAttribute, ProcessAttribute {
    public PageGrayComponentReplacementLevel(int value) {
        super("psk:PageBlackGenerationProcessingGrayComponentReplacementLevel", value);
    }

    @Override public int minValue() {
        return 0;
    }

    @Override public int maxValue() {
        return 100;
    }
}
