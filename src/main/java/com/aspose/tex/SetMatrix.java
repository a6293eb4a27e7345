package com.aspose.tex;

/**
 * The \pdfsetmatrix whatsit (kind 13): the six integers of a transform, written before "cm".
 */
class SetMatrix extends ClearableNode {
    private final int[] transform;

    SetMatrix(int[] transform) {
        super(WhatsitKind.PDF_SET_MATRIX);
        this.transform = transform;
    }

    int[] getTransform() {
        return transform;
    }

    @Override
    void print(TeXPrinter printer) {
        // For example, the identity prints as \pdfsetmatrix{65536 0 0 65536 0 0}.
        printer.printEscapedString("pdfsetmatrix").printCharCode('{');
        for (int i = 0; i < transform.length; i++) {
            if (i > 0)
                printer.printCharCode(' ');
            printer.printInt(transform[i]);
        }
        printer.printCharCode('}');
    }

    @Override
    MathNode copy() {
        // The array is never changed after construction, so the copy shares it.
        return new SetMatrix(transform);
    }
}
