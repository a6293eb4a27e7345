package com.aspose.tex.internal.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.XMLConstants;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * An element of an XML document.
 */
public class XmlElement extends XmpRawNode {
    XmlElement(Node node) {
        super(node);
    }

    private Element element() {
        return (Element) node;
    }

    public boolean hasAttribute(String name) {
        return element().hasAttribute(name);
    }

    /**
     * Gets the value of the attribute with the given qualified name; empty when it is missing.
     */
    public String getAttribute(String name) {
        return element().getAttribute(name);
    }

    /**
     * Sets an attribute by qualified name; "xmlns" and "xmlns:..." declare namespaces.
     */
    public void setAttribute(String name, String value) {
        if (XMLConstants.XMLNS_ATTRIBUTE.equals(name) || name.startsWith("xmlns:")) {
            element().setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, name, value);
        } else {
            element().setAttribute(name, value);
        }
    }

    /**
     * Sets a namespaced attribute. Its prefix is the one declared for the namespace on this
     * element, its ancestors or the document's root element, or "d1p1" when none is declared.
     */
    public void setAttributeNS(String localName, String namespaceUri, String value) {
        String prefix = node.lookupPrefix(namespaceUri);
        Element root = node.getOwnerDocument().getDocumentElement();
        if (prefix == null && root != null) {
            prefix = root.lookupPrefix(namespaceUri);
        }
        if (prefix == null) {
            prefix = "d1p1";
        }
        element().setAttributeNS(namespaceUri, prefix + ":" + localName, value);
    }

    /**
     * Selects the nodes that an XPath expression finds from this element, resolving prefixes
     * through the namespace manager.
     */
    public XmlNodeList selectNodes(String xpath, XmlNamespaceManager namespaces) {
        XPath path = XPathFactory.newInstance().newXPath();
        path.setNamespaceContext(namespaces);
        NodeList found;
        try {
            found = (NodeList) path.evaluate(xpath, node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("Invalid XPath expression: " + xpath, e);
        }
        XmlNodeList list = new XmlNodeList();
        for (int i = 0; i < found.getLength(); i++) {
            list.add(wrap(found.item(i)));
        }
        return list;
    }
}
