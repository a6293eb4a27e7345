/*
 * Base tree node that records its kind, fixed at construction, and a parent link that starts null
 * until setParent assigns it.
 */
package com.aspose.tex.internal.imaging;

class Element {
    ElementKind kind;
    Element parent;

    public Element(ElementKind kind) {
        this.kind = kind;
    }

    public Element getParent() {
        return this.parent;
    }

    public void setParent(Element parent) {
        this.parent = parent;
    }
}
