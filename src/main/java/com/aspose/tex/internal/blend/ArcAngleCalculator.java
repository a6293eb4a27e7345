package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.math.AngleConverter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ArcAngleCalculator {
    /**
     * Initializes a new instance of the ArcAngleCalculator class.
     */
    public ArcAngleCalculator() {
    }

    /**
     * Calculates the arc angle between two pointsin a particular elliptical path.
     *
     * @param ellipseBounds The bounding rectangle of the ellipse.
     * @param point1        The first pointin the arc.
     * @param point2        The second pointin the arc.
     * @return The arc angleas a run of degrees.
     */
    public ArcAngle angleBetween(
            FloatRect ellipseBounds,
            PointF point1,
            PointF point2) {
        // With no direction given, the shorter way round is used.
        return angleBetween(ellipseBounds.copy(), point1.copy(), point2.copy(), AngleDirection.SHORTEST);
    }

    public ArcAngle angleBetween(
            Rectangle2D.Float ellipseBounds,
            Point2D.Float point1,
            Point2D.Float point2) {
        return angleBetween(FloatRect.fromRectangle(ellipseBounds), PointF.fromPoint(point1), PointF.fromPoint(point2));
    }

    /**
     * Calculates the arc angle between two pointsin a particular elliptical path and in a particular direction.
     *
     * @param ellipseBounds The bounding rectangle of the ellipse.
     * @param point1        The first pointin the arc.
     * @param point2        The second pointin the arc.
     * @param direction     The direction in which the path is being traced.
     * @return The arc angleas a run of degrees.
     */
    public ArcAngle angleBetween(
            FloatRect ellipseBounds,
            PointF point1,
            PointF point2,
            int direction) {
        FloatRect rectangle = ellipseBounds;
        // Half the width and height; the center lies at that offset from the corner, e.g. bounds
        // (10, 20, 100, 50) give center (60, 45).
        LineMetrics extents = new LineMetrics(rectangle.getWidth() / 2f, rectangle.getHeight() / 2f);
        PointF center = new PointF(rectangle.getX() + extents.getWidth(),
                rectangle.getY() + extents.getHeight());
        // atan2 gives radians in -π..π; only each point's direction from the center counts, not
        // whether it lies on the ellipse.
        double startAngle = MathHelper.atan2(point1.getY() - center.getY(), point1.getX() - center.getX());
        double endAngle = MathHelper.atan2(point2.getY() - center.getY(), point2.getX() - center.getX());
        // The sweep is computed while both angles are still in radians; only then is the start
        // converted to degrees.
        double sweepAngle = sweepAngle(startAngle, endAngle, direction);
        startAngle = AngleConverter.toDegrees(startAngle);
        return new ArcAngle(rectangle.copy(), startAngle, sweepAngle);
    }

    public ArcAngle angleBetween(
            java.awt.geom.Rectangle2D.Float ellipseBounds,
            java.awt.geom.Point2D.Float point1,
            java.awt.geom.Point2D.Float point2,
            int direction) {
        return angleBetween(FloatRect.fromRectangle(ellipseBounds), PointF.fromPoint(point1), PointF.fromPoint(point2), direction);
    }

    private static double sweepAngle(double startAngle, double endAngle, int direction) {
        double sweep = directedSweep(startAngle, endAngle, direction);
        // Equal angles, such as the same point twice, give a full 360-degree sweep in every
        // direction.
        if (sweep == 0) {
            return 360;
        }

        // The raw difference lies within -2π..2π; the shortest direction wraps it into -π..π.
        // Start 170°, end -170° gives -340°, wrapped to 20°.
        if (direction == AngleDirection.SHORTEST) {
            sweep = normalizeAngle(sweep);
        }

        return AngleConverter.toDegrees(sweep);
    }

    private static double normalizeAngle(double angle) {
        // One wrap is enough because its only input, a difference of two atan2 values, never
        // exceeds a full turn either way.
        if (angle > 3.141592653589793) {
            angle -= 6.283185307179586;
        } else if (angle < -3.141592653589793) {
            angle += 6.283185307179586;
        }

        return angle;
    }

    private static double directedSweep(double startAngle, double endAngle, int direction) {
        switch (direction) {
            case AngleDirection.CLOCKWISE:
                // Clockwise sweeps are never negative: start 1.5, end -1.5 moves the end to 4.78,
                // giving 3.28 radians.
                if (endAngle < startAngle) {
                    endAngle += 6.283185307179586;
                }
                break;
            case AngleDirection.COUNTERCLOCKWISE:
                // Counterclockwise sweeps are never positive: start -1.5, end 1.5 moves the start
                // to 4.78, giving -3.28 radians.
                if (endAngle > startAngle) {
                    startAngle += 6.283185307179586;
                }
                break;
            case AngleDirection.SHORTEST:
            default:
                break;
        }
        return endAngle - startAngle;
    }
}
