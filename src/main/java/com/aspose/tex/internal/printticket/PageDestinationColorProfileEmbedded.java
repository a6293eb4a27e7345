/*
 * Defines the string parameter psk:PageDestinationColorProfileEmbedded, which the application
 * destination color profile option refers to.
 */
package com.aspose.tex.internal.printticket;

public final class PageDestinationColorProfileEmbedded
    extends StringParameter implements JobAttribute, DocumentAttribute, ProcessAttribute {
    public PageDestinationColorProfileEmbedded(String name) {
        super("psk:PageDestinationColorProfileEmbedded", name);
    }
}
