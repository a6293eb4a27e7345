/*
 * Base class for document nodes. Each instance is bound to a ResourceContext, gets a numeric id
 * and may hold a lazily created child list. Copying is split into hooks that subclasses call in
 * order: copyStateFrom or inheritFrom first, then applyFrom. After dispose runs, checkNotDisposed
 * throws unless the owning context is suspended.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DocumentElement {
    private boolean disposed = false;
    ResourceContext document;
    private List<DocumentElement> children;
    private String name;
    private int id;
    private String key;
    /**
     * The counter is shared by every element in the process: the first element constructed gets id
     * 1, the next gets 2, and so on.
     */
    static int idCounter = 0;

    DocumentElement(ResourceContext resourceContext) {
        this.document = resourceContext;
        this.id = ++idCounter;
    }

    int getId() {
        return this.id;
    }

    abstract void load(XmlElement element);

    String getName() {
        return this.name;
    }

    void setName(String str) {
        this.name = str;
    }

    void onLoaded() {
    }

    void activate() {
        onInitialize(true);
    }

    void onInitialize(boolean enabled) {
    }

    void visitChildren(ResourceEntry resourceEntry) {
        // Recursion is skipped when the entry is not valid or when no child list has been created
        // yet.
        if (!resourceEntry.isValid() || this.children == null) {
            return;
        }
        Iterator<DocumentElement> it = this.children.iterator();
        while (it.hasNext()) {
            it.next().visitChildren(resourceEntry);
        }
    }

    int getOrder() {
        return 0;
    }

    void setKey(String str) {
        this.key = str;
    }

    /**
     * Creates the list on the first call and returns the live list, so callers add children by
     * changing it.
     */
    List<DocumentElement> getChildren() {
        List<DocumentElement> list;
        if (this.children != null) {
            list = this.children;
        } else {
            ArrayList arrayList = new ArrayList();
            this.children = arrayList;
            list = arrayList;
        }
        return list;
    }

    abstract DocumentElement copy(boolean deep, ResourceContext resourceContext);

    void copyStateFrom(DocumentElement documentElement) {
    }

    void inheritFrom(DocumentElement documentElement) {
    }

    abstract void applyFrom(DocumentElement documentElement);

    abstract void accept(ElementVisitor2 visitor);

    void visitSelf(ElementVisitor2 visitor) {
    }

    void checkNotDisposed() {
        if (this.disposed && !this.document.isSuspended()) {
            throw new IllegalStateException("The object is disposed! No operation allowed on it.");
        }
    }

    void dispose() {
        // Only the list is cleared; the child elements themselves are not disposed here.
        if (this.children != null) {
            this.children.clear();
        }
        this.name = null;
        this.disposed = true;
    }
}
