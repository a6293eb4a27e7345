/*
 * Defines the psk:PageInputBin media feed feature. It is built from the given media options and
 * can be used at job, document and process level.
 */
package com.aspose.tex.internal.printticket;

public final class PageInputBin extends MediaFeedAttribute implements JobAttribute,
                                                                      DocumentAttribute,
                                                                      ProcessAttribute {
    public PageInputBin(MediaOption... options) {
        super("psk:PageInputBin", options);
    }
}
