/*
 * Defines the under color addition level parameter that the custom black generation option refers
 * to by the same psk name. It reports 0 as its minimum and 100 as its maximum.
 */
package com.aspose.tex.internal.printticket;

public final class PageUnderColorAdditionLevel extends IntRangeAttribute implements JobAttribute,
                                                                                    DocumentAttribute,
                                                                                    ProcessAttribute {
    public PageUnderColorAdditionLevel(int value) {
        super("psk:PageBlackGenerationProcessingUnderColorAdditionLevel", value);
    }

    @Override public int minValue() {
        return 0;
    }

    @Override public int maxValue() {
        return 100;
    }
}
