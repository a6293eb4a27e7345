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
        if (index == -1) {
            parent.attachChild(this);
        } else {
            parent.attachChildAt(index, this);
        }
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
        Canvas clone = new Canvas(context);
        if (parent != null) {
            if (index == -1) {
                parent.attachChild(clone);
            } else {
                parent.attachChildAt(index, clone);
            }
        }
        if (deep) {
            clone.inheritFrom(this);
        } else {
            clone.copyStateFrom(this);
        }
        clone.applyFrom(this);
        clone.copyChildren(this, deep);
        return clone;
    }
}
