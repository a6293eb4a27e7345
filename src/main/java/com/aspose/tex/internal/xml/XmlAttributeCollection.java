package com.aspose.tex.internal.xml;

import org.w3c.dom.NamedNodeMap;

/**
 * The attributes of an XML element, looked up by qualified name.
 */
public class XmlAttributeCollection {
    private final NamedNodeMap attributes;

    XmlAttributeCollection(NamedNodeMap attributes) {
        this.attributes = attributes;
    }

    /**
     * Gets the attribute with the given qualified name, or null.
     */
    public XmlAttribute getNamedItem(String name) {
        return attributes == null ? null : (XmlAttribute) XmlRawNode.wrap(attributes.getNamedItem(name));
    }

    public XmlAttribute getAttribute(String name) {
        return getNamedItem(name);
    }
}
