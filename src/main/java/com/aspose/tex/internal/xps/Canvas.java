package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

/**
 * The XPS Canvas element: groups visual elements under a shared render transform, clip, opacity
 * and link.
 */
public final class Canvas extends XpsVisualElement {
    /**
     * Kind of an element that holds children.
     */
    private static final int CONTAINER = 1;

    Canvas(ResourceContext document) {
        super(document, -1, CONTAINER);
    }

    Canvas(XmlElement element, XpsContainerElement parent, int index) {
        super(parent.document, index, CONTAINER);
        attach(parent, index, this);
        load(element);
    }

    /**
     * The visitor sees the canvas, its own resources, its children in order, then the end call.
     */
    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
        visitSelf(visitor);
        for (XpsVisualElement child : this) {
            child.accept(visitor);
        }
        visitor.visitSelf(this);
    }

    @Override
    XpsContainerElement cloneElement(boolean deep, ResourceContext context, XpsContainerElement parent, int index) {
        checkNotDisposed();
        Canvas clone = cloneInto(new Canvas(context), this, deep, parent, index);
        clone.copyChildren(this, deep);
        return clone;
    }

    /**
     * Appends the child to the parent (index -1) or inserts it at index.
     */
    static void attach(XpsContainerElement parent, int index, XpsVisualElement child) {
        if (index == -1) {
            parent.attachChild(child);
        } else {
            parent.attachChildAt(index, child);
        }
    }

    /**
     * Attaches a fresh clone to the parent (if any), then copies the source into it: a deep clone
     * inherits, a shallow one shares state.
     */
    static <T extends XpsVisualElement> T cloneInto(T clone, XpsVisualElement source, boolean deep,
            XpsContainerElement parent, int index) {
        if (parent != null) {
            attach(parent, index, clone);
        }
        if (deep) {
            clone.inheritFrom(source);
        } else {
            clone.copyStateFrom(source);
        }
        clone.applyFrom(source);
        return clone;
    }
}
