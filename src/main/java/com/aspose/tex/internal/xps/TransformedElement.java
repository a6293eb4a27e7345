/*
 * Adds a linked MatrixTransform to a brush. The transform is read from the "Transform" attribute
 * through the document linker and resolved on every get. It is visited before the base content and
 * released on dispose.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

public abstract class TransformedElement extends Brush implements Transformable
{
    private NamedResource<MatrixTransform> transform;

    TransformedElement(ResourceContext document)
    {
        super(document);
    }

    @Override
    void load(XmlElement element)
    {
        // The one-element array lets the linker replace the reference, which is copied back on the
        // next line.
        NamedResource<MatrixTransform>[] resource = new NamedResource[] { transform };
        document.linker.loadResource(this, element, resource, "Transform");
        transform = resource[0];
        super.load(element);
    }

    @Override
    void visitSelf(ElementVisitor2 visitor)
    {
        if (transform != null)
            transform.acceptVisitor(visitor);
        super.visitSelf(visitor);
    }

    @Override
    public MatrixTransform getTransform()
    {
        // Resolved through the linker on every call; nothing is cached here.
        return document.linker.resolve(transform);
    }

    @Override
    public void setTransform(MatrixTransform transform)
    {
        NamedResource<MatrixTransform>[] resource = new NamedResource[] { this.transform };
        document.linker.assign(this, resource, "Transform", transform);
        this.transform = resource[0];
    }

    @Override
    void copyStateFrom(DocumentElement element)
    {
        // Shares the resolved transform as is, null included, without duplicating it.
        TransformedElement from = (TransformedElement)element;
        setTransform(from.getTransform());
    }

    @Override
    void inheritFrom(DocumentElement element)
    {
        TransformedElement from = (TransformedElement)element;
        // Only a non-null transform is duplicated and applied; otherwise the current transform
        // stays.
        if (from.getTransform() != null)
            setTransform(from.getTransform().duplicate());
    }

    @Override
    void dispose()
    {
        if (transform != null)
            transform.release();
        super.dispose();
    }
}
