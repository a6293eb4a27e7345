package com.aspose.tex.internal.xml;

import org.w3c.dom.Node;

import java.util.Iterator;

/**
 * A node of an XML document: a wrapper over a W3C DOM node. Iterating a node yields its child
 * nodes. The iteration is raw because callers view the children as XmlRawNode or as XmpRawNode;
 * every wrapper is an XmpRawNode, so both views hold.
 */
public abstract class XmlRawNode implements Iterable {
    private static final String WRAPPER_KEY = "com.aspose.tex.internal.xml.wrapper";

    Node node;

    XmlRawNode(Node node) {
        bind(node);
    }

    /**
     * Makes this object the wrapper of the given DOM node.
     */
    void bind(Node node) {
        this.node = node;
        node.setUserData(WRAPPER_KEY, this, null);
    }

    /**
     * Gets the wrapper of a DOM node, creating it on first use; null gives null.
     */
    static XmpRawNode wrap(Node node) {
        if (node == null) {
            return null;
        }
        Object wrapper = node.getUserData(WRAPPER_KEY);
        if (wrapper != null) {
            return (XmpRawNode) wrapper;
        }
        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                return new XmlElement(node);
            case Node.ATTRIBUTE_NODE:
                return new XmlAttribute(node);
            default:
                return new XmpRawNode(node);
        }
    }

    /**
     * Gets the qualified name (for example "psf:Feature"; "#text" for text).
     */
    public String getName() {
        return node.getNodeName();
    }

    /**
     * Gets the name without its prefix.
     */
    public String getLocalName() {
        String localName = node.getLocalName();
        return localName != null ? localName : node.getNodeName();
    }

    /**
     * Gets the node value: the text of attributes and text nodes, null for elements.
     */
    public String getValue() {
        return node.getNodeValue();
    }

    /**
     * Gets the concatenated text of this node and its descendants.
     */
    public String getText() {
        return node.getTextContent();
    }

    public XmpRawNode getParentNode() {
        return wrap(node.getNodeType() == Node.ATTRIBUTE_NODE
                ? ((org.w3c.dom.Attr) node).getOwnerElement() : node.getParentNode());
    }

    public XmpRawNode getFirstChild() {
        return wrap(node.getFirstChild());
    }

    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    public boolean hasChildren() {
        return hasChildNodes();
    }

    /**
     * Gets the attributes of this node; empty for nodes other than elements.
     */
    public XmlAttributeCollection getAttributes() {
        return new XmlAttributeCollection(node.getAttributes());
    }

    /**
     * Gets a snapshot of the child nodes.
     */
    public XmlNodeList getChildNodes() {
        XmlNodeList list = new XmlNodeList();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            list.add(wrap(child));
        }
        return list;
    }

    /**
     * Appends a node created by the same document, moving it from its old parent if it has one.
     */
    public XmpRawNode appendChild(XmlRawNode child) {
        node.appendChild(child.node);
        return (XmpRawNode) child;
    }

    public XmlRawNode addChild(XmlRawNode child) {
        return appendChild(child);
    }

    @Override
    public Iterator iterator() {
        return getChildNodes().iterator();
    }
}
