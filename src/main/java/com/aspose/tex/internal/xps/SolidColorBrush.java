/*
 * Holds the single ColorValue of a solid brush, parsed from the element's Color attribute or given
 * to a constructor; a java.awt.Color is first wrapped in an XpsColor. copy makes an empty brush in
 * the target document and fills it through applyFrom, which sets the colour before the base class
 * copies its own state, and dispose frees the colour before the base class.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

/**
 * A brush that paints one colour.
 */
public final class SolidColorBrush extends Brush {
    private ColorValue color;

    SolidColorBrush(ResourceContext document) {
        super(document);
    }

    SolidColorBrush(ResourceContext document, ColorValue color) {
        super(document);
        this.color = color;
    }

    SolidColorBrush(ResourceContext document, java.awt.Color color) {
        this(document, new XpsColor(color));
    }

    /**
     * Reads a SolidColorBrush element; its Color attribute is required.
     */
    SolidColorBrush(XmlElement element, ResourceContext document) {
        super(document);
        load(element);
    }

    @Override
    void load(XmlElement element) {
        color = ColorValue.parse(document, XpsAttributeParser.getString(element, "Color", true));
        super.load(element);
    }

    public ColorValue getColor() {
        checkNotDisposed();
        return color;
    }

    public void setColor(ColorValue value) {
        color = value;
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        checkNotDisposed();
        // The copy belongs to the target document passed in, which need not be this brush's own.
        SolidColorBrush copy = new SolidColorBrush(document);
        copy.applyFrom(this);
        return copy;
    }

    @Override
    void applyFrom(DocumentElement element) {
        ColorValue source = ((SolidColorBrush) element).color;
        // Each brush keeps its own result of source.copy(), so disposing one brush disposes only
        // its own colour; a null colour stays null.
        color = source == null ? null : source.copy();
        super.applyFrom(element);
    }

    @Override
    void dispose() {
        // A brush made with the document-only constructor has no colour until load, setColor or
        // applyFrom sets one.
        if (color != null) {
            color.dispose();
        }
        super.dispose();
    }
}
