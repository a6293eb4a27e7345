package com.aspose.tex;

/**
 * The \pdfsave whatsit: saves the graphics state (kind 11).
 */
class PdfSave extends ClearableNode {
    PdfSave() {
        super(WhatsitKind.PDF_SAVE);
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("pdfsave");
    }

    @Override
    MathNode copy() {
        return new PdfSave();
    }
}
