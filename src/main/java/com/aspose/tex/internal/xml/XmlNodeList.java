package com.aspose.tex.internal.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of XML nodes: child nodes or the result of a selection.
 */
public class XmlNodeList implements Iterable<XmlRawNode> {
    private final List<XmlRawNode> nodes = new ArrayList<XmlRawNode>();

    void add(XmpRawNode node) {
        nodes.add(node);
    }

    public int getCount() {
        return nodes.size();
    }

    /**
     * Gets the node at the index, or null past the end.
     */
    public XmpRawNode item(int index) {
        return index >= 0 && index < nodes.size() ? (XmpRawNode) nodes.get(index) : null;
    }

    @Override
    public Iterator<XmlRawNode> iterator() {
        return nodes.iterator();
    }
}
