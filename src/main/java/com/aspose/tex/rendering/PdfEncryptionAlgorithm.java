/*
 * Lists the two RC4 key lengths that PdfEncryptionDetails maps to codes 0 and 1.
 */
package com.aspose.tex.rendering;

public enum PdfEncryptionAlgorithm
{
	RC4_40, RC4_128;
}
