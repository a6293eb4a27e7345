package com.aspose.tex.internal.graphics;

import com.aspose.tex.internal.drawing.Point;

import com.aspose.tex.internal.geometry.PathData;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of a path being built, kept as a JDK path: each include adds a segment, starting
 * a new figure at its first point after markStart; reset closes the current figure.
 */
public class PathBounds
{
	private final Path2D.Float path = new Path2D.Float(Path2D.WIND_NON_ZERO);
	private boolean figureStarted = false;

	/**
	 * The next segment starts a new figure.
	 */
	public void markStart()
	{
		this.figureStarted = false;
	}

	/**
	 * Adds a line from start to the single point, or a cubic Bezier curve from start through the
	 * three points (two control points and the end point).
	 */
	public void include(Point start, Point... points)
	{
		if (!this.figureStarted)
		{
			this.path.moveTo(start.getX(), start.getY());
			this.figureStarted = true;
		}
		if (points.length == 1)
			this.path.lineTo(points[0].getX(), points[0].getY());
		else if (points.length == 3)
			this.path.curveTo(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(),
					points[2].getX(), points[2].getY());
		else
			throw new IllegalArgumentException("A segment has 1 or 3 points, not " + points.length);
	}

	/**
	 * Closes the current figure; the next segment starts a new one.
	 */
	public void reset()
	{
		if (this.figureStarted)
			this.path.closePath();
		this.figureStarted = false;
	}

	/**
	 * The smallest rectangle holding every point of the path, control points included.
	 */
	public Rectangle2D getBounds()
	{
		return this.path.getBounds2D();
	}

	/**
	 * The points of the path with their PathData type bytes.
	 */
	public PathData getData()
	{
		List<Point2D.Float> points = new ArrayList<Point2D.Float>();
		List<Byte> types = new ArrayList<Byte>();
		float[] c = new float[6];
		for (PathIterator it = this.path.getPathIterator(null); !it.isDone(); it.next())
		{
			switch (it.currentSegment(c))
			{
				case PathIterator.SEG_MOVETO:
					points.add(new Point2D.Float(c[0], c[1]));
					types.add(PathData.START);
					break;
				case PathIterator.SEG_LINETO:
					points.add(new Point2D.Float(c[0], c[1]));
					types.add(PathData.LINE);
					break;
				case PathIterator.SEG_CUBICTO:
					for (int k = 0; k < 6; k += 2)
					{
						points.add(new Point2D.Float(c[k], c[k + 1]));
						types.add(PathData.BEZIER);
					}
					break;
				case PathIterator.SEG_CLOSE:
					if (!types.isEmpty())
						types.set(types.size() - 1, (byte) (types.get(types.size() - 1) | PathData.CLOSE));
					break;
			}
		}
		byte[] typeBytes = new byte[types.size()];
		for (int i = 0; i < typeBytes.length; i++)
			typeBytes[i] = types.get(i);
		return new PathData(points.toArray(new Point2D.Float[0]), typeBytes);
	}
}
