/*
 * Integer-range attribute holding the document copy count under psk:DocumentCopiesAllPages.
 */
package com.aspose.tex.internal.printticket;

public final class DocumentCopiesAllPages extends IntRangeAttribute implements JobAttribute, DocumentAttribute {
	public DocumentCopiesAllPages(int copies) {
		super("psk:DocumentCopiesAllPages", copies);
	}
}
