package com.aspose.tex.internal.graphics;

import com.aspose.tex.internal.drawing.Point;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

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
}
