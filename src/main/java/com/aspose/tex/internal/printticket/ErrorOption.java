package com.aspose.tex.internal.printticket;

/**
 * A node that may be a child of a psf:Feature: Property, Option or nested Feature.
 */
public interface ErrorOption extends AttributeNode {
}
