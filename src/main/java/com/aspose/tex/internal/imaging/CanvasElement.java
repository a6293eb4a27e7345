/*
 * Holds a canvas node of an element tree: a list of child elements plus an optional shape, clip
 * region and paint. Children are added through addChild, which links each child back to this
 * canvas as its parent.
 */
package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.drawing.ClipRegion;

import java.awt.Paint;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

class CanvasElement extends Element {
    /**
     * Children are kept in insertion order; the same element added twice appears twice.
     */
    List<Element> children = new ArrayList<Element>();
    private Shape shape;
    private ClipRegion clip;
    private Paint paint;

    public CanvasElement() {
        super(ElementKind.Canvas);
    }

    public ClipRegion getClip() {
        return clip;
    }

    public void setClip(ClipRegion clip) {
        this.clip = clip;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape value) {
        this.shape = value;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint value) {
        this.paint = value;
    }

    public int getChildCount() {
        return children.size();
    }

    public void addChild(Element element) {
        // The parent link is set before the child is stored, and the child is not removed from any
        // earlier parent's list.
        element.setParent(this);
        this.children.add(element);
    }
}
