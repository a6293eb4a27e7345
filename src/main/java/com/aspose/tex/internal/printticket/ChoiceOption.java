package com.aspose.tex.internal.printticket;

/**
 * A node that may be a child of a psf:Option: ScoredProperty or Property.
 */
public interface ChoiceOption extends AttributeNode {
}
