/*
 * Holds a radial gradient's center, gradient origin and two radii on top of the stops kept by
 * GradientBrush. Points are cloned on every get and set. copy builds an empty brush, takes the
 * base state deeply or shallowly, then runs applyFrom for the geometry.
 */
package com.aspose.tex.internal.xps;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a radial gradient brush: an ellipse around a center, with the gradient starting at
 * the gradient origin.
 */
public final class RadialGradientBrush extends GradientBrush {
    /**
     * Points default to (0,0). They are stored as private clones, so no caller shares them.
     */
    private Point2D center = new Point2D.Float();
    private Point2D gradientOrigin = new Point2D.Float();
    private float radiusX;
    private float radiusY;

    RadialGradientBrush(ResourceContext document, List<GradientStop> gradientStops, Point2D center,
            Point2D gradientOrigin, float radiusX, float radiusY) {
        super(document, gradientStops);
        // Cloning a null center throws NullPointerException, and the same goes for the origin.
        setCenter(center);
        setGradientOrigin(gradientOrigin);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    RadialGradientBrush(ResourceContext document, Point2D center, Point2D gradientOrigin, float radiusX,
            float radiusY) {
        this(document, new ArrayList<GradientStop>(), center, gradientOrigin, radiusX, radiusY);
    }

    /**
     * Leaves the points at (0,0) and the radii at 0 for copy to fill in.
     */
    private RadialGradientBrush(ResourceContext document, List<GradientStop> gradientStops) {
        super(document, gradientStops);
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    public Point2D getCenter() {
        return (Point2D) center.clone();
    }

    public void setCenter(Point2D value) {
        this.center = (Point2D) value.clone();
    }

    public Point2D getGradientOrigin() {
        return (Point2D) gradientOrigin.clone();
    }

    public void setGradientOrigin(Point2D value) {
        this.gradientOrigin = (Point2D) value.clone();
    }

    public float getRadiusX() {
        return radiusX;
    }

    public float getRadiusY() {
        return radiusY;
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        checkNotDisposed();
        RadialGradientBrush brush = new RadialGradientBrush(document, new ArrayList<GradientStop>());
        if (deep) {
            brush.inheritFrom(this);
        } else {
            brush.copyStateFrom(this);
        }
        // Runs on both paths, because neither inheritFrom nor copyStateFrom carries the center,
        // origin or radii.
        brush.applyFrom(this);
        return brush;
    }

    @Override
    void applyFrom(DocumentElement source) {
        RadialGradientBrush brush = (RadialGradientBrush) source;
        // setCenter and setGradientOrigin clone again, so the copy shares no point object with the
        // source.
        setCenter(brush.center);
        setGradientOrigin(brush.gradientOrigin);
        radiusX = brush.radiusX;
        radiusY = brush.radiusY;
        super.applyFrom(brush);
    }
}
