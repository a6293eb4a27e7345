package com.aspose.tex.internal.printticket;

/**
 * A print ticket node that carries a name (psf/psk keyword).
 */
public interface AttributeNode {
	String getName();
}
