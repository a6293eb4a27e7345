package com.aspose.tex.internal.xml;

/**
 * An XML document that is loaded and then read from its root element.
 */
public class XmlWriter extends XmlDocument {
    /**
     * Gets the root element to read from.
     */
    public XmlElement getReader() {
        return getRoot();
    }
}
