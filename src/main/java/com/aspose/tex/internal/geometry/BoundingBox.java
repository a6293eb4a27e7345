package com.aspose.tex.internal.geometry;

import com.aspose.tex.internal.cache.PointF;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A device path built from a rectangle or from points with PathData type bytes.
 */
public class BoundingBox extends Path2D.Float
{
	/**
	 * True when the next added segment starts a new figure instead of joining the last one.
	 */
	private boolean figureStart = true;

	/**
	 * An empty path with the even-odd (alternate) fill rule.
	 */
	public BoundingBox()
	{
		this(0);
	}

	/**
	 * An empty path; fill mode 0 is even-odd (alternate), any other value non-zero (winding).
	 */
	public BoundingBox(int fillMode)
	{
		super(fillMode == 0 ? WIND_EVEN_ODD : WIND_NON_ZERO);
	}

	public BoundingBox(Rectangle2D rect)
	{
		append(rect, false);
	}

	public BoundingBox(PointF[] points, byte[] types)
	{
		for (int i = 0; i < points.length; i++)
		{
			PointF p = points[i];
			switch (types[i] & 0x7F)
			{
				case PathData.START:
					moveTo(p.getX(), p.getY());
					break;
				case PathData.BEZIER:
					// the three points of a curve share the type; the first carries the curve
					curveTo(p.getX(), p.getY(), points[i + 1].getX(), points[i + 1].getY(),
							points[i + 2].getX(), points[i + 2].getY());
					i += 2;
					break;
				default:
					lineTo(p.getX(), p.getY());
					break;
			}
			if ((types[i] & PathData.CLOSE) != 0)
				closePath();
		}
	}

	/**
	 * Starts a new figure without closing the current one.
	 */
	public void startFigure()
	{
		figureStart = true;
	}

	/**
	 * Closes the current figure; the next segment starts a new one.
	 */
	public void closeFigure()
	{
		if (getCurrentPoint() != null)
			closePath();
		figureStart = true;
	}

	public void addLine(PointF start, PointF end)
	{
		joinTo(start);
		lineTo(end.getX(), end.getY());
	}

	/**
	 * Adds the points as connected lines; a single point is added on its own.
	 */
	public void addLines(PointF[] points)
	{
		if (points.length == 0)
			return;
		joinTo(points[0]);
		for (int i = 1; i < points.length; i++)
			lineTo(points[i].getX(), points[i].getY());
	}

	public void addBezier(PointF start, PointF control1, PointF control2, PointF end)
	{
		joinTo(start);
		curveTo(control1.getX(), control1.getY(), control2.getX(), control2.getY(), end.getX(), end.getY());
	}

	/**
	 * The number of points the path holds: one per line end, three per cubic curve, two per
	 * quadratic curve.
	 */
	public int getPointCount()
	{
		int count = 0;
		float[] coords = new float[6];
		for (PathIterator it = getPathIterator(null); !it.isDone(); it.next())
		{
			switch (it.currentSegment(coords))
			{
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					count += 1;
					break;
				case PathIterator.SEG_QUADTO:
					count += 2;
					break;
				case PathIterator.SEG_CUBICTO:
					count += 3;
					break;
				default:
					break;
			}
		}
		return count;
	}

	/**
	 * Gets a new path with the same figures and fill rule.
	 */
	public BoundingBox copy()
	{
		BoundingBox copy = new BoundingBox(getWindingRule() == WIND_EVEN_ODD ? 0 : 1);
		copy.append(this, false);
		return copy;
	}

	/**
	 * Drops all figures.
	 */
	public void dispose()
	{
		reset();
		figureStart = true;
	}

	/**
	 * Moves to the point when a figure starts, else joins it to the current point with a line
	 * unless it is already there.
	 */
	private void joinTo(PointF point)
	{
		Point2D current = getCurrentPoint();
		if (figureStart || current == null)
		{
			moveTo(point.getX(), point.getY());
			figureStart = false;
		}
		else if ((float) current.getX() != point.getX() || (float) current.getY() != point.getY())
			lineTo(point.getX(), point.getY());
	}
}
