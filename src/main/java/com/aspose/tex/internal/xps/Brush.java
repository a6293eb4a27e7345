package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

/**
 * Base for the XPS brushes (solid, gradient, image and visual). Holds the Opacity, 1 by default.
 */
public abstract class Brush extends DocumentElement {
    private float opacity = 1f;

    Brush(ResourceContext document) {
        super(document);
    }

    @Override
    void load(XmlElement element) {
        opacity = XpsAttributeParser.getFloat(element, "Opacity", 1f);
    }

    /**
     * Checks that the brush has what it needs to paint; subclasses add their own checks.
     */
    void validate() {
        if (opacity < 0 || opacity > 1) {
            throw new IllegalArgumentException("Brush opacity must lie between 0 and 1.");
        }
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float value) {
        opacity = value;
    }

    @Override
    void applyFrom(DocumentElement element) {
        opacity = ((Brush) element).opacity;
    }
}
