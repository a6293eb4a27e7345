package com.aspose.tex.internal.printticket;

/**
 * Marks a node that may appear in a page-level print ticket.
 */
public interface ProcessAttribute extends ElementNode {
}
