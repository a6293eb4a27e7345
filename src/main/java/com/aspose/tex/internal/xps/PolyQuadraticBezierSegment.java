package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Point2D;

/**
 * Quadratic Bezier curves; each takes one control point and an end point.
 */
public final class PolyQuadraticBezierSegment extends PolySegment {
    PolyQuadraticBezierSegment(ResourceContext document) {
        super(document);
    }

    PolyQuadraticBezierSegment(ResourceContext document, Point2D[] points) {
        super(document, points);
    }

    PolyQuadraticBezierSegment(ResourceContext document, Point2D[] points, boolean stroked) {
        super(document, points, stroked);
    }

    /**
     * Reads the segment element and appends it to the figure.
     */
    PolyQuadraticBezierSegment(XmlElement element, PathFigure figure) {
        super(figure.document);
        load(element);
        figure.add(this);
    }

    /**
     * The start point plus the points of one curve piece.
     */
    @Override
    int getPointsPerSegment() {
        return 3;
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        checkNotDisposed();
        PolyQuadraticBezierSegment copy = new PolyQuadraticBezierSegment(document);
        copy.applyFrom(this);
        return copy;
    }
}
