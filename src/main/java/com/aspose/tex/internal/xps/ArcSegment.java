/*
 * Holds one elliptical arc of a path figure: its end point, radii, rotation, large-arc flag and
 * sweep direction. An arc is built from values, or read from an XML element and then appended to
 * its figure. formatData writes it in path-data syntax and moves the shared last point forward for
 * the next segment. Point and size are cloned on every get and set, so callers never share the
 * stored objects.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.format.NumberFormatter;
import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * An elliptical arc from the current point to Point, with radii Size rotated by RotationAngle
 * degrees.
 */
public final class ArcSegment extends PathSegment {
    private Point2D point = new Point2D.Float();
    /**
     * Until set, the radii are zero and the sweep is counterclockwise.
     */
    private Dimension2D size = new DimensionBase.FloatSize(0, 0);
    private float rotationAngle;
    private boolean largeArc;
    private XpsSweepDirection sweepDirection = XpsSweepDirection.Counterclockwise;

    ArcSegment(ResourceContext document) {
        super(document);
    }

    ArcSegment(ResourceContext document, Point2D point, Dimension2D size, float rotationAngle, boolean largeArc,
            XpsSweepDirection sweepDirection) {
        // Omitting the stroked flag gives a stroked arc.
        this(document, point, size, rotationAngle, largeArc, sweepDirection, true);
    }

    ArcSegment(ResourceContext document, Point2D point, Dimension2D size, float rotationAngle, boolean largeArc,
            XpsSweepDirection sweepDirection, boolean stroked) {
        super(document, stroked);
        setPoint(point);
        setSize(size);
        this.rotationAngle = rotationAngle;
        this.largeArc = largeArc;
        this.sweepDirection = sweepDirection;
    }

    /**
     * Reads the segment element and appends it to the figure.
     */
    ArcSegment(XmlElement element, PathFigure figure) {
        super(figure.document);
        load(element);
        // The arc is added only after load, so the figure receives a fully read segment.
        figure.add(this);
    }

    @Override
    void load(XmlElement element) {
        point = XpsAttributeParser.getPoint(element, "Point", true);
        size = XpsAttributeParser.getVector(element, "Size", true);
        rotationAngle = XpsAttributeParser.getFloat(element, "RotationAngle", 0f, true);
        largeArc = XpsAttributeParser.getBoolean(element, "IsLargeArc", true);
        sweepDirection = XpsSweepDirection.valueOf(XpsAttributeParser.getString(element, "SweepDirection", true));
        // The arc's own attributes are read before the base class's.
        super.load(element);
    }

    /**
     * "A rx,ry angle large sweep x,y"; a relative segment writes its end point relative to
     * last[0].
     */
    @Override
    String formatData(String format, Point2D.Float[] last) {
        // A relative arc writes its end point minus the previous end; with point (10,5) and
        // last[0] (4,2) it writes 6,3.
        double x = point.getX() - (isRelative() ? last[0].getX() : 0.0);
        double y = point.getY() - (isRelative() ? last[0].getY() : 0.0);
        // The large-arc flag is written as 1 or 0, and the sweep as 1 only for Clockwise.
        String data = StringUtils.concat(new String[] { format, NumberFormatter.format(size.getWidth()), ",",
                NumberFormatter.format(size.getHeight()), " ", NumberFormatter.format(rotationAngle), " ",
                largeArc ? "1" : "0", " ", sweepDirection == XpsSweepDirection.Clockwise ? "1" : "0", " ",
                NumberFormatter.format(x), ",", NumberFormatter.format(y) });
        // last[0] always takes the absolute end point, so the next segment measures from this
        // arc's end whether or not this arc was relative.
        last[0] = new Point2D.Float((float) point.getX(), (float) point.getY());
        return data;
    }

    public Point2D getPoint() {
        return (Point2D) point.clone();
    }

    public void setPoint(Point2D value) {
        point = (Point2D) value.clone();
    }

    public Dimension2D getSize() {
        return (Dimension2D) size.clone();
    }

    public void setSize(Dimension2D value) {
        size = (Dimension2D) value.clone();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float value) {
        rotationAngle = value;
    }

    public boolean isLargeArc() {
        return largeArc;
    }

    public void setLargeArc(boolean value) {
        largeArc = value;
    }

    public XpsSweepDirection getSweepDirection() {
        return sweepDirection;
    }

    public void setSweepDirection(XpsSweepDirection value) {
        sweepDirection = value;
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        checkNotDisposed();
        // The deep flag is not used here: applyFrom copies every field of the arc.
        ArcSegment copy = new ArcSegment(document);
        copy.applyFrom(this);
        return copy;
    }

    @Override
    void applyFrom(DocumentElement element) {
        // The cast throws ClassCastException when the source is not an ArcSegment.
        ArcSegment arc = (ArcSegment) element;
        // The setters clone the source's point and size, so the copy shares neither object with
        // it.
        setPoint(arc.point);
        setSize(arc.size);
        rotationAngle = arc.rotationAngle;
        largeArc = arc.largeArc;
        sweepDirection = arc.sweepDirection;
        super.applyFrom(element);
    }
}
