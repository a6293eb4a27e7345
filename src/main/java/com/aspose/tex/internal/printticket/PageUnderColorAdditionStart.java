/*
 * Defines the under color addition start parameter that the custom black generation option refers
 * to by the same psk name. It reports 0 as its minimum and 100 as its maximum.
 */
package com.aspose.tex.internal.printticket;

public final class PageUnderColorAdditionStart extends IntRangeAttribute implements JobAttribute,
                                                                                    DocumentAttribute,
                                                                                    ProcessAttribute {
    public PageUnderColorAdditionStart(int value) {
        super("psk:PageBlackGenerationProcessingUnderColorAdditionStart", value);
    }

    @Override public int minValue() {
        return 0;
    }

    @Override public int maxValue() {
        return 100;
    }
}
