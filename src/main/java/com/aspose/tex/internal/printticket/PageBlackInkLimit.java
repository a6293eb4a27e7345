/*
 * Defines the black ink limit parameter that the custom black generation option refers to. It
 * reports 0 as its minimum and 100 as its maximum to the integer range base class.
 */
package com.aspose.tex.internal.printticket;

public final class PageBlackInkLimit extends IntRangeAttribute implements JobAttribute,
                                                                          DocumentAttribute,
                                                                          ProcessAttribute {
    public PageBlackInkLimit(int value) {
        super("psk:PageBlackGenerationProcessingBlackInkLimit", value);
    }

    @Override public int minValue() {
        return 0;
    }

    @Override public int maxValue() {
        return 100;
    }
}
