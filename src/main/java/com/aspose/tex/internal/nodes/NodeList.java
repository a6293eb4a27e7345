package com.aspose.tex.internal.nodes;

/**
 * The collections NodeList under another package.
 */
public class NodeList<T> extends com.aspose.tex.internal.collections.NodeList<T>
{
}
