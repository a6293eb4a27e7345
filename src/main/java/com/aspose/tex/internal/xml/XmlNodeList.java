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

    public int getLength() {
        return getCount();
    }

    public int size() {
        return getCount();
    }

    /**
     * Gets the node at the index, or null past the end.
     */
    public XmpRawNode item(int index) {
        return index >= 0 && index < nodes.size() ? (XmpRawNode) nodes.get(index) : null;
    }

    public XmpRawNode get(int index) {
        return item(index);
    }

    @Override
    public Iterator<XmlRawNode> iterator() {
        return nodes.iterator();
    }
}
