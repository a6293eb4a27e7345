/*
 * A tile brush whose content is an XPS visual held in a linked VisualHolder. Constructors take a
 * visual directly, start empty, or load the "Visual" attribute from XML and then check that a
 * visual exists. Setting a visual reuses the existing holder when there is one and otherwise
 * creates a new holder. Copies either clone the visual through inheritFrom or share it through
 * copyStateFrom.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.core.StringUtils;

import java.awt.geom.Rectangle2D;

public final  class VisualBrush extends TileBrush
{
    /**
     * Linked reference to the holder, assigned and replaced only through document.linker.
     */
    private NamedResource<VisualHolder> visualHolder;

    VisualBrush(ResourceContext document, XpsVisualElement visual, Rectangle2D viewport, Rectangle2D viewbox)
    {
        super(document, viewbox, viewport);
        requireVisual(visual);
        applyVisual(visual);
    }

    VisualBrush(ResourceContext document)
    {
        super(document);
    }

    /**
     * validate throws IllegalArgumentException when the loaded markup leaves no visual.
     */
    VisualBrush(XmlElement element, ResourceContext document)
    {
        super(document);
        load(element);
        validate();
    }

    @Override
    void load(XmlElement element)
    {
        // Same array hand-off as for the transform: the linker may replace the reference.
        NamedResource<VisualHolder>[] resource = new NamedResource[] { visualHolder };
        document.linker.loadResource(this, element, resource, "Visual");
        visualHolder = resource[0];
        super.load(element);
    }

    @Override
    void accept(ElementVisitor2 visitor)
    {
        visitor.enter(this);
        visitSelf(visitor);
        visitor.exit(this);
    }

    @Override
    void visitSelf(ElementVisitor2 visitor)
    {
        // The holder's visual is visited before the tile brush's own parts.
        visualHolder.acceptVisitor(visitor);
        super.visitSelf(visitor);
    }

    private VisualHolder getVisualHolder()
    {
        return document.linker.resolve(visualHolder);
    }

    private void setVisualHolder(VisualHolder visualHolder)
    {
        // A holder must carry a non-null visual before it is linked.
        requireVisual(visualHolder.getVisual());
        NamedResource<VisualHolder>[] resource = new NamedResource[] { this.visualHolder };
        document.linker.assign(this, resource, "Visual", visualHolder);
        this.visualHolder = resource[0];
    }

    public XpsVisualElement getVisual()
    {
        // Null when no holder is linked.
        return getVisualHolder() != null ? getVisualHolder().getVisual() : null;
    }

    /**
     * With an existing holder only its visual is swapped, so the linked holder reference stays the
     * same.
     */
    private void applyVisual(XpsVisualElement value)
    {
        requireVisual(value);
        if (getVisualHolder() == null)
        {
            setVisualHolder(new VisualHolder(value, document));
        }
        else
        {
            getVisualHolder().setVisual(value);
        }
    }

    public void setVisual(XpsVisualElement value)
    {
        applyVisual(value);
    }

    @Override
    void validate()
    {
        // Passes only when a holder exists and its visual is non-null.
        requireVisual(getVisualHolder().getVisual());
        super.validate();
    }

    private void requireVisual(XpsVisualElement value)
    {
        // Message example: "Property Visual undefined: VisualBrush".
        if (value == null)
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{"Visual", "VisualBrush"}));
    }

    @Override
    void onInitialize(boolean alterColors)
    {
        if (getVisualHolder() != null)
            getVisualHolder().onInitialize(alterColors);
    }

    @Override
    void visitChildren(ResourceEntry targetBrush)
    {
        StyleFlags tiledBrush = ArrayFactory.cast(targetBrush, StyleFlags.class);
        // Clears flag 4 only on StyleFlags targets. The target itself, of whatever kind, is what
        // reaches the base.
        if (tiledBrush != null)
            tiledBrush.clearFlags(4);
        super.visitChildren(targetBrush);
    }

    public VisualBrush cloneVisualBrush()
    {
        // Passing true takes the inheritFrom path, which clones the visual into this brush's
        // document.
        return (VisualBrush)copy(true, document);
    }

    @Override
    DocumentElement copy(boolean visitAttributes, ResourceContext clone)
    {
        checkNotDisposed();
        VisualBrush copy = new VisualBrush(clone);
        // true clones the visual and inherited state, false shares the visual; applyFrom runs in
        // both cases afterwards.
        if (visitAttributes)
        {
            copy.inheritFrom(this);
        }
        else
        {
            copy.copyStateFrom(this);
        }
        copy.applyFrom(this);
        return copy;
    }

    @Override
    void copyStateFrom(DocumentElement element)
    {
        // Shares the same visual object as the source brush.
        applyVisual(((VisualBrush)element).getVisual());
        super.copyStateFrom(element);
    }

    @Override
    void inheritFrom(DocumentElement element)
    {
        VisualBrush brush = ((VisualBrush)element);
        // The visual is cloned into this brush's document before it is set.
        if (brush.getVisual() != null)
            applyVisual((XpsVisualElement)brush.getVisual().cloneElement(true, document, null, -1));
        super.inheritFrom(brush);
    }

    @Override
    void dispose()
    {
        // Releases the linked holder reference before base disposal.
        visualHolder.release();
        super.dispose();
    }
}
