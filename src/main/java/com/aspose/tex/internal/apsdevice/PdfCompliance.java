package com.aspose.tex.internal.apsdevice;

/**
 * Enumeration of different PDF compliance standards.
 */
enum PdfCompliance {
    /**
     * PDF 1.5.
     */
    Pdf15,
    /**
     * PDF/A-1a.
     */
    PdfA1a,
    /**
     * PDF/A-1b.
     */
    PdfA1b;

    public static PdfCompliance[] copyValues() {
        return values().clone();
    }

    public static PdfCompliance parse(String name) {
        // The name must match a constant exactly, otherwise this throws.
        return Enum.valueOf(PdfCompliance.class, name);
    }
}
