package com.aspose.tex.internal.xml;

import org.w3c.dom.Node;

/**
 * An XML node of any kind; the type of every node wrapper (elements, attributes, text, the
 * document), so children can be viewed as XmpRawNode or as XmlRawNode.
 */
public class XmpRawNode extends XmlRawNode {
    XmpRawNode(Node node) {
        super(node);
    }
}
