package com.aspose.tex.internal.printticket;

/**
 * A node that may be a child of a psf:ScoredProperty: Value, Property or nested ScoredProperty.
 */
public interface NoteOption extends AttributeNode {
}
