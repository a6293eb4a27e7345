/*
 * Defines the integer parameter psk:PageMediaSizeMediaSizeWidth. It overrides no bounds, so its
 * limits come from IntRangeAttribute.
 */
package com.aspose.tex.internal.printticket;

public final class PageMediaSizeWidth extends IntRangeAttribute implements JobAttribute,
                                                                           DocumentAttribute,
                                                                           ProcessAttribute {
    public PageMediaSizeWidth(int value) {
        super("psk:PageMediaSizeMediaSizeWidth", value);
    }
}
