package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;

/**
 * A figure made of a lone point (a moveto with no segment after it).
 */
public class PointNode extends DrawNode
{
	private final PointF point;
	
	public PointNode(PointF point)
	{
		this.point = point;
	}
	
	public PointF getPoint()
	{
		return point;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return new FloatRect(point.getX(), point.getY(), 0, 0);
	}
}
