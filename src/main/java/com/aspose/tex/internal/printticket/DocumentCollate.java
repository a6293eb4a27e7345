/*
 * Document-level collation attribute stored under psk:DocumentCollate, with its behaviour from
 * CollationAttribute.
 */
package com.aspose.tex.internal.printticket;

public final class DocumentCollate extends CollationAttribute implements JobAttribute, DocumentAttribute {
	public DocumentCollate(CollationValue... collateOptions) {
		super("psk:DocumentCollate", collateOptions);
	}
}
