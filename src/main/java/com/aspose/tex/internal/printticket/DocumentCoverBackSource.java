/*
 * Defines the string parameter psk:DocumentCoverBackSource, which can be applied both as a job
 * attribute and as a document attribute.
 */
package com.aspose.tex.internal.printticket;

public final class DocumentCoverBackSource extends StringParameter
                                           implements JobAttribute,
                                                      DocumentAttribute {
    public DocumentCoverBackSource(String name) {
        super("psk:DocumentCoverBackSource", name);
    }
}
