package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlElement;

import java.awt.Color;

/**
 * Represents a position on a gradient vector used by a {@link GradientBrush} object.
 */
public final class GradientStop extends DocumentElement {
    private ColorValue color;
    private float offset = 0f;

    // Constructor, for internal use within the package
    GradientStop(ResourceContext document, ColorValue color, float offset) {
        super(document);
        // Copies the color. A context color is also rebound to a profile cached in this document.
        this.color = convertColor(color.copy());
        this.offset = offset;
    }

    /**
     * Initializes new instance of GradientStop class.
     *
     * @param color
     *            The sRGB color of the gradient stop.
     * @param offset
     *            The location of the gradient stop within the gradient vector.
     */
    GradientStop(Color color, float offset) {
        // A stop built from an AWT color has no document, and its color is always an XpsColor.
        super(null);
        this.color = new XpsColor(color);
        this.offset = offset;
    }

    // Constructor, for internal use within the package
    GradientStop(ResourceContext document) {
        super(document);
    }

    // Constructor used for loading from the XML fixed page part
    GradientStop(XmlElement source, ResourceContext document) {
        super(document);
        load(source);
    }

    // Overrides DocumentElement.load(XmlElement)
    @Override
    void load(XmlElement source) {
        color = ColorValue.parse(document, XpsAttributeParser.getString(source, "Color", true));
        offset = XpsAttributeParser.getFloat(source, "Offset", 0, true);
    }

    // Overrides DocumentElement.accept(ElementVisitor2)
    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    /**
     * Gets the color of the gradient stop.
     *
     * @return color.
     */
    public ColorValue getColor() {
        checkNotDisposed();
        color.checkNotDisposed();
        return color;
    }

    /**
     * Gets the location of the gradient stop within the gradient
     * vector.
     *
     * @return offset.
     */
    public float getOffset() {
        return offset;
    }

    /**
     * Creates a deep copy of this gradient stop within the same document.
     *
     * @return copy.
     */
    public GradientStop copy() {
        // Deep copy into the same document as this stop.
        return (GradientStop) copy(true, this.document);
    }

    // Overrides DocumentElement.copy(boolean, ResourceContext)
    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        // applyFrom shares the source's color object. A deep copy then replaces it in inheritFrom.
        checkNotDisposed();
        GradientStop element = new GradientStop(document);
        element.applyFrom(this);
        if (deep) {
            element.inheritFrom(this);
        }
        return element;
    }

    // Overrides DocumentElement.applyFrom(DocumentElement)
    @Override
    void applyFrom(DocumentElement source) {
        GradientStop gradientStop = (GradientStop) source;
        // Assigns the source's color instance without copying it.
        this.color = gradientStop.color;
        this.offset = gradientStop.offset;
    }

    // Overrides DocumentElement.inheritFrom(DocumentElement)
    @Override
    void inheritFrom(DocumentElement source) {
        GradientStop gradientStop = (GradientStop) source;
        // Context colors are rebound to a profile in this element's document. Other colors are
        // copied.
        if ((gradientStop.color instanceof ContextColor)) {
            color = convertColor(gradientStop.color);
        } else {
            color = gradientStop.color.copy();
        }
    }

    void setColor(ColorValue color) {
        // Null is rejected. No other check is made on the value.
        if (color == null) {
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid {0} property value: {1}",
                            new Object[] {"Color", "GradientStop"}));
        }
        this.color = color;
    }

    // Re-binds a context color to the profile cached in this element's document
    private ColorValue convertColor(ColorValue colorValue) {
        // Colors that are not context colors pass through unchanged and are not copied.
        if (!(colorValue instanceof ContextColor)) {
            return colorValue;
        }
        ContextColor originalColor = (ContextColor) colorValue;
        // getProfile throws if the color or its profile is disposed.
        ColorProfile profile = Resource.loadCached(ColorProfile.class, document, originalColor.getProfile());
        return new ContextColor(profile, originalColor.getAlpha(), originalColor.components);
    }
}
