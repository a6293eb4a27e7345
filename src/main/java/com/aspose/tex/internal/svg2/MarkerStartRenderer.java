/*
 * Positions the start marker on the path's first point, rotated toward the second point unless a
 * fixed angle is given.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.graphics.ClipRegion;
import com.aspose.tex.internal.runtime.ArrayFactory;

class MarkerStartRenderer extends MarkerRenderer {

    @Override protected void placeMarker(PointF[] points, ClipRegion region, float markerWidth, float markerHeight,
                                         int pointIndex) { placeMarker(points, region, markerWidth, markerHeight, pointIndex, null); }

    @Override
    protected void placeMarker(PointF[] points, ClipRegion region, float markerWidth, float markerHeight, int pointIndex,
                               Float markerAngle) {
        // pointIndex is not used here; the two points this needs are guaranteed by renderMarkers.
        PointF pt = points[0].copy();

        float angle = 0;
        if (markerAngle == null) {
            PointF nextPt = points[1].copy();

            // From (0,0) to (-5,0), atan2(0, -5) = π, so the marker turns 180 degrees.
            float dx = nextPt.getX() - pt.getX();
            float dy = nextPt.getY() - pt.getY();

            // direction of the first segment in degrees
            angle = ArrayFactory.convert(MathHelper.atan2(dy, dx) * 180 / Math.PI, 14);
        } else
            angle = markerAngle;

        region.translate(pt.getX(), pt.getY());
        region.rotate(angle);
        region.scale(markerWidth, markerHeight);
    }

    @Override protected String getMarkerKey() { return "marker-start"; }
}
