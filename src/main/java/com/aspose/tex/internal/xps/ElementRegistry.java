/*
 * Keeps per-document lookup state: a namespace manager used for XPath queries, lists of container
 * elements grouped by style flag value, and a map from element name to element where the first
 * entry wins. updateListeners keeps the grouped lists in step with enable and disable entries, and
 * dispose empties all of it once.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.xml.NameTable;
import com.aspose.tex.internal.xml.XmlNamespaceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ElementRegistry {
    private boolean disposed = false;
    private final XmlNamespaceManager tree = new XmlNamespaceManager(new NameTable());
    private final Map<Integer, List<XpsContainerElement>> listenersByType = new HashMap();
    private final Map<String, XpsContainerElement> elementsByKey = new HashMap();

    XmlNamespaceManager getTree() {
        return this.tree;
    }

    /**
     * Entries that are not StyleFlags are ignored. Enabling adds the target once to the list for
     * its flag value, creating that list if needed. Disabling removes the target and drops the
     * list once it is empty, and a disable for a flag value with no list does nothing.
     */
    void updateListeners(ResourceEntry resourceEntry) {
        StyleFlags styleFlags = ArrayFactory.tryCast(resourceEntry, StyleFlags.class);
        if (styleFlags != null) {
            List<XpsContainerElement> list = this.listenersByType.get(Integer.valueOf(styleFlags.getFlags()));
            if (styleFlags.isEnabled() && list == null) {
                list = new ArrayList<>();
                this.listenersByType.put(Integer.valueOf(styleFlags.getFlags()), list);
            } else if (!styleFlags.isEnabled() && list == null) {
                return;
            }
            XpsContainerElement xpsContainerElement = ArrayFactory.tryCast(styleFlags.getTarget(), XpsContainerElement.class);
            if (styleFlags.isEnabled() && !list.contains(xpsContainerElement)) {
                list.add(xpsContainerElement);
            } else if (!styleFlags.isEnabled()) {
                list.remove(xpsContainerElement);
            }
            if (!styleFlags.isEnabled() && list.size() == 0) {
                this.listenersByType.remove(Integer.valueOf(styleFlags.getFlags()));
            }
        }
    }

    Map<Integer, List<XpsContainerElement>> getListeners() {
        return this.listenersByType;
    }

    void register(XpsContainerElement xpsContainerElement) {
        // A later element whose name is already registered is ignored, so the first registration
        // wins.
        if (!this.elementsByKey.containsKey(xpsContainerElement.name)) {
            this.elementsByKey.put(xpsContainerElement.name, xpsContainerElement);
        }
    }

    void dispose() {
        // Calls after the first one do nothing.
        if (!this.disposed) {
            for (List<XpsContainerElement> list : this.listenersByType.values()) {
                list.clear();
            }
            this.listenersByType.clear();
            this.elementsByKey.clear();
            this.disposed = true;
        }
    }
}
