/*
 * Defines the string parameter psk:PageDeviceColorSpaceProfileURI for use at job, document and
 * process level.
 */
package com.aspose.tex.internal.printticket;

public final class PageDeviceColorSpaceProfileURI extends StringParameter
    implements JobAttribute, DocumentAttribute, ProcessAttribute {
    public PageDeviceColorSpaceProfileURI(String name) {
        super("psk:PageDeviceColorSpaceProfileURI", name);
    }
}
