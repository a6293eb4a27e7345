package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a linear gradient brush.
 */
public final class LinearGradientBrush extends GradientBrush {
    /**
     * Points default to (0,0). They are stored as private clones, so no caller shares them.
     */
    private Point2D startPoint = new Point2D.Float();
    private Point2D endPoint = new Point2D.Float();

    LinearGradientBrush(ResourceContext document, List<GradientStop> gradientStops, Point2D startPoint,
            Point2D endPoint) {
        super(document, gradientStops);
        setStartPoint(startPoint);
        setEndPoint(endPoint);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class without gradient stops.
     *
     * @param startPoint
     *            The start point of the gradient line.
     * @param endPoint
     *            The end point of the gradient line.
     */
    LinearGradientBrush(ResourceContext document, Point2D startPoint, Point2D endPoint) {
        // Starts with an empty, mutable stop list.
        super(document, new ArrayList<GradientStop>());
        setStartPoint(startPoint);
        setEndPoint(endPoint);
    }

    // Constructor, for internal use within the package
    LinearGradientBrush(ResourceContext document, List<GradientStop> gradientStops) {
        super(document, gradientStops);
    }

    // Constructor used for loading from the XML fixed page part
    LinearGradientBrush(XmlElement source, ResourceContext document) {
        // Points and stops are read before validation runs.
        super(source, document);
        load(source);
        validate();
    }

    // Overrides DocumentElement.load(XmlElement)
    @Override
    void load(XmlElement source) {
        // Both points are required here and are read before the base load.
        setStartPoint(XpsAttributeParser.getPoint(source, "StartPoint", true));
        setEndPoint(XpsAttributeParser.getPoint(source, "EndPoint", true));
        super.load(source);
    }

    // Overrides GradientBrush.accept(ElementVisitor2)
    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    /**
     * A two-dimensional point value that defines the start point of the linear
     * gradient. If unspecified the start point defaults to 0,0.
     *
     * @return start point.
     */
    public Point2D getStartPoint() {
        // Returns a clone so callers cannot change the brush's point.
        return (Point2D) startPoint.clone();
    }

    /**
     * A two-dimensional point value that defines the start point of the linear
     * gradient. If unspecified the start point defaults to 0,0.
     *
     * @param value
     *            start point.
     */
    public void setStartPoint(Point2D value) {
        // Clones the argument, so a null value throws NullPointerException.
        this.startPoint = (Point2D) value.clone();
    }

    /**
     * A two-dimensional point value that defines the end point of the linear
     * gradient. If unspecified the end point defaults to 0,0.
     *
     * @return end point.
     */
    public Point2D getEndPoint() {
        return (Point2D) endPoint.clone();
    }

    /**
     * A two-dimensional point value that defines the end point of the linear
     * gradient. If unspecified the end point defaults to 0,0.
     *
     * @param value
     *            end point.
     */
    public void setEndPoint(Point2D value) {
        this.endPoint = (Point2D) value.clone();
    }

    // Overrides DocumentElement.validate()
    @Override
    void validate() {
        super.validate();
    }

    public LinearGradientBrush copy() {
        return (LinearGradientBrush) copy(true, this.document);
    }

    // Overrides DocumentElement.copy(boolean, ResourceContext)
    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        checkNotDisposed();
        // Starts with no stops. They come from inheritFrom for a deep copy or from copyStateFrom
        // for a shallow one.
        LinearGradientBrush brush = new LinearGradientBrush(document, new ArrayList<GradientStop>());
        if (deep) {
            brush.inheritFrom(this);
        } else {
            brush.copyStateFrom(this);
        }
        brush.applyFrom(this);
        return brush;
    }

    // Overrides DocumentElement.applyFrom(DocumentElement)
    @Override
    void applyFrom(DocumentElement source) {
        LinearGradientBrush brush = (LinearGradientBrush) source;
        // The setters clone, so the copy never shares Point2D instances with the source.
        setStartPoint(brush.startPoint);
        setEndPoint(brush.endPoint);
        super.applyFrom(brush);
    }
}
