package com.aspose.tex.internal.geometry;

import com.aspose.tex.internal.cache.PointF;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A device path built from a rectangle or from points with PathData type bytes.
 */
public class BoundingBox extends Path2D.Float
{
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
}
