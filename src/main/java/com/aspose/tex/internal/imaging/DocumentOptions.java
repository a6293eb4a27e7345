/*
 * Options type adding nothing to SaveOptions2; each constructor hands its arguments unchanged to
 * the matching superclass constructor.
 */
package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.device.SaveOptions2;

import java.awt.Dimension;

public class DocumentOptions extends SaveOptions2 {

    public DocumentOptions() {
    }

    public DocumentOptions(boolean autoDoc) {
        super(autoDoc);
    }

    public DocumentOptions(Dimension defaultPageSize) {
        super(defaultPageSize);
    }

    public DocumentOptions(boolean autoDocument, Dimension defaultPageSize) {
        super(autoDocument, defaultPageSize);
    }
}
