package com.aspose.tex.internal.xml;

import org.w3c.dom.Node;

/**
 * An attribute of an XML element.
 */
public class XmlAttribute extends XmpRawNode {
    XmlAttribute(Node node) {
        super(node);
    }

    /**
     * Gets the value with surrounding white space removed.
     */
    @Override
    public String getValue() {
        return node.getNodeValue().trim();
    }

    /**
     * Gets the value exactly as written.
     */
    public String getRawValue() {
        return node.getNodeValue();
    }
}
