/*
 * Two RC4 choices for PDF encryption; PdfSecuritySettings turns RC4_40 into code 0 and RC4_128
 * into code 1.
 */
package com.aspose.tex.internal.apsdevice;

public enum PdfEncryptionAlgorithm {
    RC4_40,

    RC4_128;


    public static PdfEncryptionAlgorithm[] copyValues() {
        return values().clone();
    }

    public static PdfEncryptionAlgorithm parse(String text) {
        return Enum.valueOf(PdfEncryptionAlgorithm.class, text);
    }

}
