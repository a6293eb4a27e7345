package com.aspose.tex.internal.printticket;

/**
 * Marks a node that may appear in a document-level print ticket.
 */
public interface DocumentAttribute extends ElementNode {
}
