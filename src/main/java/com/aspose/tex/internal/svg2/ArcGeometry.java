/*
 * Builds cubic Bézier path geometry for elliptical arcs given in end-point form, and for whole
 * ellipses. appendArcCurves asks arcSegmentPoints for the control points. arcSegmentPoints moves
 * the end points into unit-circle space around the arc's center, lets computeArcAngles split the
 * turn into one to four equal pieces and bezierHandleLength size the tangent handles, then maps
 * every point back through an affine matrix. The points go into a PathBuilder as curves, or as a
 * single line when the arc collapses. fillEllipseControlPoints writes a thirteen-point closed
 * Bézier outline of an ellipse into a caller's array, and scaleRect rescales a rectangle by
 * resolution over 96.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.blend.CurveSegment;
import com.aspose.tex.internal.blend.LineSegment;
import com.aspose.tex.internal.blend.PathBuilder;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.util.ArrayFactory;

import java.util.LinkedList;
import java.util.List;

class ArcGeometry {
    /**
     * Relative threshold below which bezierHandleLength reports a handle of exactly 0.
     */
    private final static float EPSILON = 0.000001F;

    // Chooses the number of Bézier segments for the arc between the two vectors and
    // returns the cosine and sine of the angle of one segment.
    private static void computeArcAngles(PointF vec1, PointF vec2, boolean arcFlag, boolean sweepFlag, float[] cosW, float[] sinW,
                                         int[] segmentsCount)
    {

        // Dot and cross product of the two vectors; for the unit-length vectors that
        // arcSegmentPoints passes, these are the cosine and sine of the angle from vec1 to vec2.
        cosW[0] = (vec1.getX() * vec2.getX() + vec1.getY() * vec2.getY());
        sinW[0] = (vec1.getX() * vec2.getY() - vec1.getY() * vec2.getX());
        // Segment count: a non-negative cosine gives one segment for the small arc and four for
        // the large one, and a negative cosine gives two for the small arc and three for the large
        // one.
        if (cosW[0] >= 0) {
            if (!arcFlag) {
                segmentsCount[0] = 1;
                // a single segment keeps the cosine and sine of the whole angle
                return;
            } else {
                segmentsCount[0] = 4;
            }
        } else {
            segmentsCount[0] = arcFlag ? 3 : 2;
        }

        float w = ArrayFactory.roundTo(MathHelper.atan2(sinW[0], cosW[0]), 14);
        // The angle is made positive with sweepFlag and negative without it; e.g. vectors (1,0)
        // and (0,1) with the large arc flag and no sweep give w = π/2 − 2π = −3π/2, so each of the
        // four segments turns −3π/8.
        if (sweepFlag) {
            if (w < 0) {
                w += 2f * ArrayFactory.roundTo(Math.PI, 14);
            }
        } else {
            if (w > 0) {
                w -= 2f * ArrayFactory.roundTo(Math.PI, 14);
            }
        }
        w = w / (segmentsCount[0]);
        cosW[0] = ArrayFactory.roundTo(MathHelper.cos(w), 14);
        sinW[0] = ArrayFactory.roundTo(MathHelper.sin(w), 14);
    }

    // Length of the tangent handles of a cubic Bézier segment that approximates a circular arc of radius r.
    private static float bezierHandleLength(float cosW, float r) {
        // With r = 1 and cosW the cosine of the segment angle θ, cond is cos²(θ/2) and valueFp is
        // sin²(θ/2), so the handle is 4(1 − cos(θ/2)) / (3 sin(θ/2)) = 4/3·tan(θ/4); for θ = 90°
        // that is 4·(1 − 0.7071)/0.7071/3 ≈ 0.5523.
        float p = r * r;
        float cond = (p + cosW) / 2;
        float handle = 0;
        // With r = 1, cond is negative only when cosW is below −1 through rounding, and valueFp is
        // 0 for a zero angle; both cases return 0 instead of taking a root of a negative number or
        // dividing by zero.
        if (cond < 0) {
            return handle;
        }
        float valueFp = p - cond;
        if (valueFp <= 0) {
            return handle;
        }
        float value = ArrayFactory.roundTo(MathHelper.sqrt(valueFp), 14);
        float cond1 = ArrayFactory.roundTo(MathHelper.sqrt(cond), 14);
        handle = 4 * (r - cond1) / 3.0f;
        // The numerator is compared with value·EPSILON, so a handle that is negligible next to
        // sin(θ/2) becomes exactly 0 instead of being divided out.
        if (handle <= value * EPSILON) {
            handle = 0;
        } else {
            handle = 4 * (r - cond1) / value / 3.0F;
        }
        return handle;
    }

    // Appends the elliptical arc from start to endPoint with radii p to the builder,
    // as Bézier curves or, for a degenerate arc, as a line.
    static void appendArcCurves(PointF start, PointF endPoint,
                                LineMetrics p,
                                float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, PathBuilder builder) {

        int[] segmentsCount = {0};
        List<PointF> points = arcSegmentPoints(start.getX(), start.getY(), p.getX(), p.getY(), xAxisRotation, largeArcFlag, sweepFlag, endPoint.getX(), endPoint.getY(), segmentsCount);
        int count = segmentsCount[0];

        // -1 means the end points coincide, so only a zero-length line at start is added; 0 means
        // a radius is zero or negligible, and the arc is replaced by the straight chord.
        if (count == -1) {
            //degenerate 
            builder.addSegment(new LineSegment(start.copy(), start.copy()));
            return;
        } else if (count == 0) {
            //line
            builder.addSegment(new LineSegment(start.copy(), endPoint.copy()));
            return;
        } else {

            int index = 0;
            // points holds three entries per segment (first handle, second handle, segment end),
            // so each step of three makes one cubic that starts at the previous segment's end, or
            // at start for the first.
            for (int i = 0; i < points.size(); i = i + 3) {

                builder.addSegment(new CurveSegment(i == 0 ? start : points.get(i - 1).copy(), points.get(i).copy(), points.get(i + 1).copy(), points.get(i + 2).copy()));
            }
            return;
        }
    }

    /**
     * Returns whether the squared radius exceeds a·b; the caller passes the squared half chord
     * times 1E-12, so a radius negligible next to the chord fails. When the test passes, a
     * negative radius is set to 0.
     */
    static private boolean clampRadicand(float a, float b, float[] a1) {
        boolean predicate = a1[0] * a1[0] > a * b;

        if (predicate) {
            if (a1[0] < 0) {
                a1[0] = 0;
            }
        }

        return predicate;
    }

    // Computes the Bézier points of the elliptical arc from (x1, Y1) to (x2, Y2).
    // Returns null and sets segmentsCount to -1 for a degenerate arc, or to 0 when a line is to be drawn instead.
    private static List<PointF> arcSegmentPoints(float x1, float Y1, float rx, float ry, float angle,
                                                 boolean largeArcFlag, boolean sweepFlag,
                                                 float x2, float Y2, int[] segmentsCount)
    {
        float xc = 0, yc = 0;

        // Degrees-to-radians factor for the x-axis rotation.
        float phi = ArrayFactory.roundTo(Math.PI, 14) / 180;
        final float radiusEpsilon = 1E-12f;
        boolean radiiScaled = false;

        // Left at -1 only by the early return for coincident end points; every later path
        // overwrites it.
        segmentsCount[0] = -1;

        // Half the vector from start to end; crd is its squared length, so end points closer than
        // 1E-6 count as one point.
        float csg = (x2 - x1) / 2;
        float df = (Y2 - Y1) / 2;
        float crd = csg * csg + df * df;
        if (crd < radiusEpsilon) {
            return null;
        }

        float[] rx1 = {rx};
        float[] ry1 = {ry};

        // If rx fails the test, ry is not examined; either failure turns the arc into a straight
        // line.
        boolean radiiValid = clampRadicand(crd, radiusEpsilon, rx1) && clampRadicand(crd, radiusEpsilon, ry1);
        rx = rx1[0];
        ry = ry1[0];
        if (!radiiValid) {
            segmentsCount[0] = 0;
            return null;
        }

        // A radius given as 0, or set to 0 from a negative value by clampRadicand, also ends here
        // as a line.
        if ((rx == 0) || (ry == 0)) {
            segmentsCount[0] = 0;
            return null;
        }

        float rotationRad = -angle * phi;

        float cosPC = ArrayFactory.roundTo(MathHelper.cos(rotationRad), 14);
        float sinPC = ArrayFactory.roundTo(MathHelper.sin(rotationRad), 14);
        // Rotates the half chord by −angle into the ellipse's own axes, then divides by the radii
        // so the ellipse becomes a unit circle; prrt is the squared length of that half chord, and
        // 1 means the end points are exactly a diameter apart.
        float x1Prim = csg * cosPC - df * sinPC;
        float y1Prim = csg * sinPC + df * cosPC;
        float px = x1Prim / rx;
        float py = y1Prim / ry;
        float prrt = px * px + py * py;

        float cx1p, cy1p;

        if (prrt > 1) {
            // radii too small for the end points: enlarge them, the center lies midway
            float scale = ArrayFactory.roundTo(MathHelper.sqrt(prrt), 14);
            rx *= scale;
            ry *= scale;
            cx1p = 0;
            cy1p = 0;
            radiiScaled = true;

            // After scaling, px and py lie on the unit circle, so start and end are opposite
            // points around the midpoint.
            px /= scale;
            py /= scale;

        } else {
            // Distance from the chord midpoint to the center along the chord's normal; the flags
            // pick the side. Example: end points (0,0) and (2,0) with radii 2 give px = 0.5, py =
            // 0, prrt = 0.25, c = √3 ≈ 1.732; with unequal flags the offset is (0, 0.866), so the
            // start vector is (−0.5, −0.866) and the end vector (0.5, −0.866), both of unit
            // length.
            float c = ArrayFactory.roundTo(MathHelper.sqrt(((1 - prrt) / prrt)), 14);
            if (largeArcFlag != sweepFlag) {
                cx1p = -c * py;
                cy1p = c * px;
            } else {
                cx1p = c * py;
                cy1p = -c * px;
            }
        }

        // start and end of the arc on the unit circle around the center
        PointF startVector = new PointF(-px - cx1p, -py - cy1p);
        PointF endVector = new PointF(px - cx1p, py - cy1p);

        // maps unit circle coordinates back to the ellipse in user space
        ClipRegion matrix = new ClipRegion(cosPC * rx, -sinPC * rx, sinPC * ry, cosPC * ry, (x2 + x1) / 2, (Y2 + Y1) / 2);
        // With scaled radii the center offset is zero, so no shift is needed; otherwise (cx1p,
        // cy1p) goes through the matrix's linear part and is applied as a translation, moving the
        // origin from the chord midpoint to the arc's center.
        if (!radiiScaled) {
            matrix.translateWithOrder(matrix.getM11() * cx1p + matrix.getM21() * cy1p, matrix.getM12() * cx1p + matrix.getM22() * cy1p, 1);
        }

        float[] cosW1 = {0};
        float[] sinW1 = {0};

        computeArcAngles(startVector.copy(), endVector.copy(), largeArcFlag, sweepFlag, cosW1, sinW1, segmentsCount);

        float cosW = cosW1[0];
        float sinW = sinW1[0];

        // Unit-circle handle length, negated without sweepFlag so the handles point the other way
        // round the circle.
        float eta = bezierHandleLength(cosW, 1.0F);
        if (!sweepFlag) {
            eta = -eta;
        }
        // Start handle: the radius vector turned a quarter, (−y, x), times eta, which is the
        // tangent there in unit-circle space.
        float handleX = -eta * startVector.getY();
        float handleY = eta * startVector.getX();

        List<PointF> points = new LinkedList<PointF>();
        // Each pass rotates the current vector by one segment angle and emits the first handle,
        // the second handle backed off from the new point, and the new point, all mapped to user
        // space; with one segment the loop does not run.
        for (int k = 1; k < segmentsCount[0]; k++) {

            PointF vecN = new PointF(startVector.getX() * cosW - startVector.getY() * sinW, startVector.getX() * sinW + startVector.getY() * cosW);
            float nextHandleX = -eta * vecN.getY();
            float nextHandleY = eta * vecN.getX();
            points.add(matrix.transformPoint(new PointF(startVector.getX() + handleX, startVector.getY() + handleY)).copy());
            points.add(matrix.transformPoint(new PointF(vecN.getX() - nextHandleX, vecN.getY() - nextHandleY)).copy());
            points.add(matrix.transformPoint(vecN.copy()).copy());
            startVector = vecN;
            handleX = nextHandleX;
            handleY = nextHandleY;
        }

        // The last segment ends on endVector rather than on one more rotation, and its final point
        // is the given (x2, Y2) itself, so rounding in the rotations cannot leave the path short
        // of the requested end.
        float endHandleX = -eta * endVector.getY();
        float endHandleY = eta * endVector.getX();
        points.add(matrix.transformPoint(new PointF(startVector.getX() + handleX, startVector.getY() + handleY)).copy());
        points.add(matrix.transformPoint(new PointF(endVector.getX() - endHandleX, endVector.getY() - endHandleY)).copy());
        points.add(new PointF(x2, Y2));

        return points;
    }

    /**
     * Sets coordinates on controlPoints[0] to [12], which must already exist, as four cubic
     * quarter arcs that share ends at 0, 3, 6, 9 and 12: left middle, top middle, right middle,
     * bottom middle and back to left middle.
     */
    static void fillEllipseControlPoints(FloatRect clientRect, PointF[] controlPoints) {
        // Bézier handle factor for the quarter arcs of the ellipse
        float elp = 0.2761424F;

        // The factor is applied to the full width and height, i.e. half of it per radius; e.g.
        // rect 0,0,100,50 gives handles 27.61 and 13.81 around center (50, 25), so point 1 is (0,
        // 11.19) and point 2 is (22.39, 0).
        LineMetrics wh = new LineMetrics(clientRect.getWidth() * elp, clientRect.getHeight() * elp);
        PointF center = new PointF((clientRect.getLeft() + clientRect.getRight()) / 2f, (clientRect.getTop() + clientRect.getBottom()) / 2f);

        controlPoints[12].setX(clientRect.getLeft());
        controlPoints[11].setX(controlPoints[12].getX());
        controlPoints[1].setX(controlPoints[12].getX());
        controlPoints[0].setX(controlPoints[12].getX());

        controlPoints[7].setX(clientRect.getRight());
        controlPoints[6].setX(controlPoints[7].getX());
        controlPoints[5].setX(controlPoints[7].getX());


        controlPoints[10].setX(center.getX() - wh.getX());
        controlPoints[2].setX(controlPoints[10].getX());


        controlPoints[8].setX(center.getX() + wh.getX());
        controlPoints[4].setX(controlPoints[8].getX());

        controlPoints[9].setX(center.getX());
        controlPoints[3].setX(controlPoints[9].getX());


        // Y values: points 2–4 on the top edge, 8–10 on the bottom, side handles at center ±
        // handle height, and 0, 6 and 12 on the horizontal center line.
        controlPoints[4].setY(clientRect.getTop());
        controlPoints[3].setY(controlPoints[4].getY());
        controlPoints[2].setY(controlPoints[4].getY());

        controlPoints[10].setY(clientRect.getBottom());
        controlPoints[9].setY(controlPoints[10].getY());
        controlPoints[8].setY(controlPoints[10].getY());

        controlPoints[11].setY(center.getY() + wh.getY());
        controlPoints[7].setY(controlPoints[11].getY());

        controlPoints[5].setY(center.getY() - wh.getY());
        controlPoints[1].setY(controlPoints[5].getY());

        controlPoints[6].setY(center.getY());
        controlPoints[12].setY(controlPoints[6].getY());
        controlPoints[0].setY(controlPoints[6].getY());

    }


    /**
     * Each of left, top, width and height is multiplied by its axis resolution over 96; at 192 on
     * both axes (10, 20, 30, 40) becomes (20, 40, 60, 80).
     */
    static FloatRect scaleRect(float Dpix_x, float Dpix_y, FloatRect clipRect) {
        return new FloatRect(clipRect.getLeft() * Dpix_x / 96, clipRect.getTop() * Dpix_y / 96, clipRect.getWidth() * Dpix_x / 96, clipRect.getHeight() * Dpix_y / 96);
    }
}
