/*
 * Defines the gray component replacement extent parameter that the custom black generation option
 * refers to. It reports bounds of 0 and 100.
 */
package com.aspose.tex.internal.printticket;

public final class PageGrayComponentReplacementExtent extends IntRangeAttribute
    implements JobAttribute, DocumentAttribute, ProcessAttribute {
    public PageGrayComponentReplacementExtent(int value) {
        super("psk:PageBlackGenerationProcessingGrayComponentReplacementExtent", value);
    }

    @Override public int minValue() {
        return 0;
    }

    @Override public int maxValue() {
        return 100;
    }
}
