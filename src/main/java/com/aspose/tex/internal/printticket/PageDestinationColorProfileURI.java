/*
 * Defines the string parameter psk:PageDestinationColorProfileURI, which the application
 * destination color profile option refers to.
 */
package com.aspose.tex.internal.printticket;

public final class PageDestinationColorProfileURI extends StringParameter
    implements JobAttribute, DocumentAttribute, ProcessAttribute {
    public PageDestinationColorProfileURI(String name) {
        super("psk:PageDestinationColorProfileURI", name);
    }
}
