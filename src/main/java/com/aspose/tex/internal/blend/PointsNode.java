package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;

import java.util.Arrays;
import java.util.List;

/**
 * One run of a figure: a polyline, or cubic Bezier curves (start point, then three points per
 * curve). The first point is where the run starts.
 */
public class PointsNode extends DrawNode
{
	private final List<PointF> points;
	private final boolean curve;
	
	public PointsNode(PointF[] points, boolean curve)
	{
		this.points = Arrays.asList(points);
		this.curve = curve;
	}
	
	public List<PointF> getPoints()
	{
		return points;
	}
	
	public boolean isCurve()
	{
		return curve;
	}
	
	/**
	 * The box of all points, control points included.
	 */
	@Override
	public FloatRect getBounds()
	{
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (PointF p : points)
		{
			minX = Math.min(minX, p.getX());
			minY = Math.min(minY, p.getY());
			maxX = Math.max(maxX, p.getX());
			maxY = Math.max(maxY, p.getY());
		}
		return points.isEmpty() ? null : new FloatRect(minX, minY, maxX - minX, maxY - minY);
	}
}
