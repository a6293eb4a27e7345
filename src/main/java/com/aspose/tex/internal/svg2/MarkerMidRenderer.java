/*
 * Positions each mid marker on an inner vertex, rotated to the direction of the segment that
 * arrives there unless a fixed angle is given.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.graphics.ClipRegion;
import com.aspose.tex.internal.runtime.ArrayFactory;

class MarkerMidRenderer extends MarkerRenderer {

    @Override protected void placeMarker(PointF[] points, ClipRegion region, float markerWidth, float markerHeight,
                                         int pointIndex) { placeMarker(points, region, markerWidth, markerHeight, pointIndex, null); }

    @Override
    protected void placeMarker(PointF[] points, ClipRegion region, float markerWidth, float markerHeight, int pointIndex,
                               Float markerAngle) {
        // pointIndex i puts the marker on points[i + 1], the end of segment i. renderMarkers
        // passes 0 to n - 3 for n points, so i + 1 stays on the inner vertices.
        float angle = 0;
        if (markerAngle == null) {
            PointF pt = points[pointIndex].copy();
            PointF nextPt = points[pointIndex + 1].copy();

            // For the points (0,0), (10,0), (10,10) and i = 0, the marker sits on (10,0) at
            // atan2(0, 10) = 0 degrees.
            float dx = nextPt.getX() - pt.getX();
            float dy = nextPt.getY() - pt.getY();

            // segment direction in degrees
            angle = ArrayFactory.convert(MathHelper.atan2(dy, dx) * 180 / Math.PI, 14);
        } else
            angle = markerAngle;

        region.translate(points[pointIndex + 1].copy().getX(), points[pointIndex + 1].copy().getY());
        region.rotate(angle);
        region.scale(markerWidth, markerHeight);
    }

    @Override protected String getMarkerKey() { return "marker-mid"; }
}
