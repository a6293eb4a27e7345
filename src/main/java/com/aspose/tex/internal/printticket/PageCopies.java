/*
 * Defines the psk:PageCopies integer parameter. It overrides neither bound, so its range limits
 * come from IntRangeAttribute.
 */
package com.aspose.tex.internal.printticket;

public final class PageCopies extends IntRangeAttribute implements JobAttribute, 
                                                                   DocumentAttribute,
                                                                   ProcessAttribute {

    public PageCopies(int value) {
        super("psk:PageCopies", value);
    }
}
