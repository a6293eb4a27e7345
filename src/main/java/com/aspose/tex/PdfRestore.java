package com.aspose.tex;

/**
 * The \pdfrestore whatsit: restores the graphics state saved by the matching \pdfsave (kind 12).
 */
class PdfRestore extends ClearableNode {
    PdfRestore() {
        super(WhatsitKind.PDF_RESTORE);
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("pdfrestore");
    }

    @Override
    MathNode copy() {
        return new PdfRestore();
    }
}
