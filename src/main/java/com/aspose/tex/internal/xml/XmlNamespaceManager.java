package com.aspose.tex.internal.xml;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps prefixes to namespace URIs for XPath selections. A later add for a prefix replaces the
 * earlier one.
 */
public class XmlNamespaceManager implements NamespaceContext {
    private final Map<String, String> namespaces = new LinkedHashMap<String, String>();

    public XmlNamespaceManager(NameTable nameTable) {
        namespaces.put(XMLConstants.XML_NS_PREFIX, XMLConstants.XML_NS_URI);
        namespaces.put(XMLConstants.XMLNS_ATTRIBUTE, XMLConstants.XMLNS_ATTRIBUTE_NS_URI);
    }

    public void add(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    @Override
    public String getNamespaceURI(String prefix) {
        String uri = namespaces.get(prefix);
        return uri != null ? uri : XMLConstants.NULL_NS_URI;
    }

    @Override
    public String getPrefix(String namespaceURI) {
        Iterator<String> prefixes = getPrefixes(namespaceURI);
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        List<String> prefixes = new ArrayList<String>();
        for (Map.Entry<String, String> entry : namespaces.entrySet()) {
            if (entry.getValue().equals(namespaceURI)) {
                prefixes.add(entry.getKey());
            }
        }
        return prefixes.iterator();
    }
}
