/*
 * Document-level duplex attribute that passes its chosen values to DuplexModeAttribute.
 */
package com.aspose.tex.internal.printticket;

public final class DocumentDuplex extends DuplexModeAttribute implements JobAttribute, DocumentAttribute {
	public DocumentDuplex(DuplexModeValue... duplexModeValues) {
		super("psk:DocumentDuplex", duplexModeValues);
	}
}
