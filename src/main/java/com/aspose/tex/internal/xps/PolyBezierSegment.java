package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Point2D;

/**
 * Cubic Bezier curves; each takes two control points and an end point.
 */
public final class PolyBezierSegment extends PolySegment {
    PolyBezierSegment(ResourceContext document) {
        super(document);
    }

    PolyBezierSegment(ResourceContext document, Point2D[] points) {
        super(document, points);
    }

    PolyBezierSegment(ResourceContext document, Point2D[] points, boolean stroked) {
        super(document, points, stroked);
    }

    /**
     * Reads the segment element and appends it to the figure.
     */
    PolyBezierSegment(XmlElement element, PathFigure figure) {
        super(figure.document);
        load(element);
        figure.add(this);
    }

    /**
     * The start point plus the points of one curve piece.
     */
    @Override
    int getPointsPerSegment() {
        return 4;
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        checkNotDisposed();
        PolyBezierSegment copy = new PolyBezierSegment(document);
        copy.applyFrom(this);
        return copy;
    }
}
