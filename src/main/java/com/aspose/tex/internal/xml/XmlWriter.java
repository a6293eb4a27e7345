package com.aspose.tex.internal.xml;

/**
 * The XML document name callers use to load a part and read its root element; all of it is in XmlDocument.
 */
public class XmlWriter extends XmlDocument {
}
