package com.aspose.tex.internal.printticket;

/**
 * A top-level print ticket node (Feature, ParameterInit, Property) that a FeatureContainer holds
 * by name.
 */
public interface ElementNode extends AttributeNode {
}
