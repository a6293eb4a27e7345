/*
 * Defines the gray component replacement start parameter that the custom black generation option
 * refers to. It reports bounds of 0 and 100.
 */
package com.aspose.tex.internal.printticket;

public final class PageGrayComponentReplacementStart extends IntRangeAttribute
    implements JobAttribute, DocumentAttribute, ProcessAttribute {
    public PageGrayComponentReplacementStart(int value) {
        super("psk:PageBlackGenerationProcessingGrayComponentReplacementStart", value);
    }

    @Override public int minValue() {
        return 0;
    }

    @Override public int maxValue() {
        return 100;
    }
}
