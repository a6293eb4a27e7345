/*
 * An XpsObject whose kind is fixed to ObjectKind.Xps at construction.
 */
package com.aspose.tex.internal.xps;

public class XpsDocument extends XpsObject {
    public XpsDocument() {
        super(ObjectKind.Xps);
    }
}
