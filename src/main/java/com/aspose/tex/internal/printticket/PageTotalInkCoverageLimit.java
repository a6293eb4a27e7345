/*
 * Defines the total ink coverage limit parameter that the custom black generation option refers
 * to. Unlike the other ink parameters, its reported bounds are 200 and 400 rather than 0 and 100.
 */
package com.aspose.tex.internal.printticket;

public final class PageTotalInkCoverageLimit extends IntRangeAttribute implements JobAttribute,
                                                                                  DocumentAttribute,
                                                                                  ProcessAttribute {
    public PageTotalInkCoverageLimit(int value) {
        super("psk:PageBlackGenerationProcessingTotalInkCoverageLimit", value);
    }

    @Override public int minValue() {
        return 200;
    }

    @Override public int maxValue() {
        return 400;
    }
}
