/*
 * A path segment holding an array of points, read from the Points attribute on load and written
 * back as path-data text by formatData. Subclasses supply getPointsPerSegment. formatData shares a
 * one-element last array with the caller: it holds the current point, is subtracted from
 * coordinates in relative mode, and ends as this segment's final point, so the next segment
 * continues from there.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.format.NumberFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Point2D;

public abstract class PolySegment extends PathSegment {
    PolySegment(ResourceContext context, Point2D[] points) {
        this(context, points, true);
    }

    PolySegment(ResourceContext context, Point2D[] points, boolean smooth) {
        super(context, smooth);
        this.points = points;
    }

    PolySegment(ResourceContext context) {
        super(context);
    }

    @Override
    void load(XmlElement root) {
        points = XpsAttributeParser.parsePoints(XpsAttributeParser.getString(root, "Points", true));
        super.load(root);
    }

    private Point2D[] points;

    Point2D[] getPoints() {
        // Replaces null with an empty array, so callers never see null; dispose sets it back to
        // null.
        return (points != null) ? points : (points = new Point2D[0]);
    }

    abstract int getPointsPerSegment();

    @Override
    String formatData(String format, Point2D.Float[] last) {
        String s = format;
        // For "h" or "v" only the first point's x or y is written; relative with last (10, 5) and
        // point (30, 7), "h" writes 20.
        if ("h".equals(StringUtils.toLowerCase(format))) {
            s = StringUtils.format(s,
                    NumberFormatter.format(getPoints()[0].getX() - (isRelative() ? last[0].getX() : 0.0)));
        } else if ("v".equals(StringUtils.toLowerCase(format))) {
            s = StringUtils.format(s,
                    NumberFormatter.format(getPoints()[0].getY() - (isRelative() ? last[0].getY() : 0.0)));
        } else if ("l".equals(StringUtils.toLowerCase(format))) {
            // For "l" each point is measured from the previous one, starting at last; relative,
            // last (0, 0), points (10, 0) and (10, 10) write "10,0 0,10".
            Point2D.Float prev = (Point2D.Float) last[0].clone();
            for (Point2D p : getPoints()) {
                s = StringUtils.format(s,
                        NumberFormatter.format(p.getX() - (isRelative() ? prev.getX() : 0.0)) + ","
                                + NumberFormatter.format(p.getY() - (isRelative() ? prev.getY() : 0.0)) + " ");
                prev = (Point2D.Float) p.clone();
            }
        } else {
            // Other formats measure every point from last[0]; for exactly "c", last[0] moves to
            // each point whose 1-based index is a multiple of getPointsPerSegment() - 1 (every
            // third point when it returns 4).
            int i = 0;
            for (Point2D p : getPoints()) {
                s = StringUtils.format(s,
                        NumberFormatter.format(p.getX() - (isRelative() ? last[0].getX() : 0.0)) + ","
                                + NumberFormatter.format(p.getY() - (isRelative() ? last[0].getY() : 0.0)) + " ");
                i++;
                if ("c".equals(format) && i % (getPointsPerSegment() - 1) == 0) {
                    last[0] = (Point2D.Float) p.clone();
                }
            }
        }
        // last[0] always ends as the final point; an empty points array throws
        // ArrayIndexOutOfBoundsException here, or earlier for "h" and "v".
        last[0] = (Point2D.Float) getPoints()[getPoints().length - 1].clone();
        return StringUtils.trim(s, new char[] { ' ' });
    }

    @Override
    void applyFrom(DocumentElement source) {
        PolySegment s = (PolySegment) source;
        // The array reference is shared with the source, not copied.
        this.points = s.points;
        super.applyFrom(s);
    }

    @Override
    void dispose() {
        points = null;
        super.dispose();
    }
}
