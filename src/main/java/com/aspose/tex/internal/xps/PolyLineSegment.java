package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Point2D;

/**
 * Straight lines through each of its points in turn.
 */
public final class PolyLineSegment extends PolySegment {
    PolyLineSegment(ResourceContext document) {
        super(document);
    }

    PolyLineSegment(ResourceContext document, Point2D[] points) {
        super(document, points);
    }

    PolyLineSegment(ResourceContext document, Point2D[] points, boolean stroked) {
        super(document, points, stroked);
    }

    /**
     * Reads the segment element and appends it to the figure.
     */
    PolyLineSegment(XmlElement element, PathFigure figure) {
        super(figure.document);
        load(element);
        figure.add(this);
    }

    /**
     * The start point plus the points of one curve piece.
     */
    @Override
    int getPointsPerSegment() {
        return 2;
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext document) {
        checkNotDisposed();
        PolyLineSegment copy = new PolyLineSegment(document);
        copy.applyFrom(this);
        return copy;
    }
}
