/*
 * Callback base for turning raw XML children into container elements.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlRawNode;

abstract class ElementVisitor
{
    abstract void visit(XpsContainerElement parent, XmlRawNode element);
}
