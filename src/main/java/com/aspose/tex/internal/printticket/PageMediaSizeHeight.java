/*
 * Defines the integer parameter psk:PageMediaSizeMediaSizeHeight. It overrides no bounds, so its
 * limits are those IntRangeAttribute provides.
 */
package com.aspose.tex.internal.printticket;

public final class PageMediaSizeHeight extends IntRangeAttribute implements JobAttribute,
                                                                            DocumentAttribute,
                                                                            ProcessAttribute {
    public PageMediaSizeHeight(int value) {
        super("psk:PageMediaSizeMediaSizeHeight", value);
    }
}
