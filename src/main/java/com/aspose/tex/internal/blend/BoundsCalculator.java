package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

import java.awt.geom.Rectangle2D;

/**
 * Computes the area a node covers in its parent's coordinates, its own transform applied.
 */
public class BoundsCalculator
{
	/**
	 * An empty node gives an empty rectangle at the origin.
	 */
	public FloatRect calculate(DrawNode node)
	{
		Rectangle2D bounds = boundsInParent(node);
		return bounds == null ? new FloatRect(0, 0, 0, 0) : new FloatRect(bounds);
	}
	
	static Rectangle2D boundsInParent(DrawNode node)
	{
		FloatRect local = node.getBounds();
		if (local == null)
		{
			return null;
		}
		Rectangle2D bounds = local.toRectangle2D();
		if (node.getTransform() != null)
		{
			bounds = node.getTransform().createTransformedShape(bounds).getBounds2D();
		}
		return bounds;
	}
}
