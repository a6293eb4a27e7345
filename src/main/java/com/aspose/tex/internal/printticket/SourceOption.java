package com.aspose.tex.internal.printticket;

/**
 * A node that may be a child of a psf:Property: Value or nested Property.
 */
public interface SourceOption extends AttributeNode {
}
