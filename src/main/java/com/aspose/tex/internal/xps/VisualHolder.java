/*
 * Wraps one XPS visual as a linked resource that brushes refer to. Loading parses markup into a
 * temporary Canvas and keeps its first child as the visual. Copying either clones or shares the
 * visual, and visiting, initialization and disposal are forwarded to it.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

public final class VisualHolder extends DocumentElement
{
    /**
     * Linker-managed reference, read through getVisual and replaced only in setVisual.
     */
    private NamedResource<XpsVisualElement> visual;

    VisualHolder(XpsVisualElement visual, ResourceContext document)
    {
        this(document);
        setVisual(visual);
    }

    VisualHolder(ResourceContext document)
    {
        super(document);
    }

    VisualHolder(XmlElement element, ResourceContext document)
    {
        super(document);
        load(element);
    }

    // Reads the first child element as the visual content
    @Override
    void load(XmlElement element)
    {
        // A temporary Canvas collects the parsed markup; only its first child is kept as the
        // visual.
        Canvas visual = new Canvas(document);
        MarkupElementVisitor markup = new MarkupElementVisitor(false);
        // Only the first child node of element is parsed.
        markup.visit(visual, element.getFirstChild());
        setVisual(visual.getChild(0));
    }

    XpsVisualElement getVisual()
    {
        return document.linker.resolve(this.visual);
    }

    void setVisual(XpsVisualElement visual)
    {
        NamedResource<XpsVisualElement>[] resources = new NamedResource[] { this.visual };
        // Assigned under an empty attribute name; the array carries the linker's new reference
        // back.
        document.linker.assign(this, resources, "", visual);
        this.visual = resources[0];
    }

    @Override
    void onInitialize(boolean alterColors)
    {
        if (getVisual() != null)
            getVisual().onInitialize(alterColors);
    }

    @Override
    DocumentElement copy(boolean explicit, ResourceContext document)
    {
        checkNotDisposed();
        // explicit true clones the visual into the target document; false shares the same visual
        // object.
        return new VisualHolder(explicit
                ? (XpsVisualElement)getVisual().cloneElement(true, document, null, -1)
                : getVisual(), document);
    }

    @Override
    void applyFrom(DocumentElement element)
    {

    }

    @Override
    void accept(ElementVisitor2 visitor)
    {
        getVisual().accept(visitor);
    }

    @Override
    void dispose()
    {
        // Disposes the held visual itself before the base.
        getVisual().dispose();
        super.dispose();
    }
}
