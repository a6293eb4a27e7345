package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * One subpath of a path node: runs of lines and curves that join end to start, open or closed.
 */
public class Figure extends DrawNode
{
	private final List<DrawNode> segments = new ArrayList<DrawNode>();
	private boolean closed;
	
	public int getSegmentCount()
	{
		return segments.size();
	}
	
	public DrawNode getNode(int index)
	{
		return segments.get(index);
	}
	
	/**
	 * Appends a polyline; a single point is kept as a lone point.
	 */
	public void setLinePoints(PointF[] points)
	{
		segments.add(points.length == 1 ? new PointNode(points[0]) : new PointsNode(points, false));
	}
	
	public void setCurvePoints(PointF[] points)
	{
		segments.add(new PointsNode(points, true));
	}
	
	public boolean isClosed()
	{
		return closed;
	}
	
	public void setClosed(boolean value)
	{
		closed = value;
	}
	
	/**
	 * Adds this figure to a path as one subpath.
	 */
	void appendTo(Path2D path)
	{
		boolean started = false;
		for (DrawNode segment : segments)
		{
			List<PointF> points;
			boolean curve = false;
			if (segment instanceof PointNode)
			{
				points = new ArrayList<PointF>();
				points.add(((PointNode) segment).getPoint());
			}
			else
			{
				points = ((PointsNode) segment).getPoints();
				curve = ((PointsNode) segment).isCurve();
			}
			if (points.isEmpty())
			{
				continue;
			}
			// Each run starts at the end of the previous one, so only the first run moves.
			if (!started)
			{
				path.moveTo(points.get(0).getX(), points.get(0).getY());
				started = true;
			}
			if (curve)
			{
				for (int i = 1; i + 2 < points.size(); i += 3)
				{
					path.curveTo(points.get(i).getX(), points.get(i).getY(), points.get(i + 1).getX(), points.get(i + 1).getY(), points.get(i + 2).getX(), points.get(i + 2).getY());
				}
			}
			else
			{
				for (int i = 1; i < points.size(); i++)
				{
					path.lineTo(points.get(i).getX(), points.get(i).getY());
				}
			}
		}
		if (started && closed)
		{
			path.closePath();
		}
	}
	
	@Override
	public FloatRect getBounds()
	{
		Path2D path = new Path2D.Float();
		appendTo(path);
		return segments.isEmpty() ? null : new FloatRect(path.getBounds2D());
	}
}
