/*
 * Keeps the Viewbox and Viewport rectangles and the tile mode of a tile brush. load reads both
 * rectangles as required attributes, and reads TileMode only when it is present and non-empty, so
 * the mode otherwise stays None; validate rejects a brush that lacks either rectangle. The
 * setters, getViewport and applyFrom clone rectangles, so a rectangle passed in or handed out is
 * not shared with the caller.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Rectangle2D;

/**
 * Base for brushes that paint a tile: the Viewbox part of the content is mapped onto the Viewport
 * and repeated as TileMode says. Units are always "Absolute" in XPS.
 */
public abstract class TileBrush extends TransformedElement {
    private Rectangle2D viewbox;
    private Rectangle2D viewport;
    private XpsTileMode tileMode = XpsTileMode.None;

    TileBrush(ResourceContext document) {
        super(document);
    }

    TileBrush(ResourceContext document, Rectangle2D viewbox, Rectangle2D viewport) {
        super(document);
        setViewbox(viewbox);
        setViewport(viewport);
    }

    @Override
    void load(XmlElement element) {
        viewbox = XpsAttributeParser.getRectangle(element, "Viewbox", true);
        viewport = XpsAttributeParser.getRectangle(element, "Viewport", true);
        String mode = XpsAttributeParser.getString(element, "TileMode");
        if (mode != null && mode.length() > 0) {
            // valueOf needs the exact constant name, such as "FlipX"; any other text throws
            // IllegalArgumentException.
            tileMode = XpsTileMode.valueOf(mode);
        }
        super.load(element);
    }

    @Override
    void validate() {
        if (viewbox == null || viewport == null) {
            throw new IllegalArgumentException("Viewbox and Viewport must be set on a tile brush.");
        }
        super.validate();
    }

    public void setViewbox(Rectangle2D value) {
        // Null clears the rectangle, and validate then fails until a new one is set.
        viewbox = value == null ? null : (Rectangle2D) value.clone();
    }

    public Rectangle2D getViewport() {
        return viewport == null ? null : (Rectangle2D) viewport.clone();
    }

    public void setViewport(Rectangle2D value) {
        viewport = value == null ? null : (Rectangle2D) value.clone();
    }

    public XpsTileMode getTileMode() {
        return tileMode;
    }

    public void setTileMode(XpsTileMode value) {
        tileMode = value;
    }

    String getViewportUnits() {
        return "Absolute";
    }

    @Override
    void applyFrom(DocumentElement element) {
        // Going through the setters gives this brush its own clones of the source rectangles.
        TileBrush brush = (TileBrush) element;
        setViewbox(brush.viewbox);
        setViewport(brush.viewport);
        tileMode = brush.tileMode;
        super.applyFrom(element);
    }
}
