/*
 * Puts XPS-style names over the drawing matrix. The getters m11 through offsetY read entries a
 * through f. The rotations build a rotation in radians and pass it to the inherited multiply
 * together with the order. Point and rectangle mapping reuse the inherited transform and
 * createTransformedShape.
 */
package com.aspose.tex.internal.geometry;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The affine matrix of an XPS MatrixTransform, named by its m11..offsetY entries. Angles are in
 * degrees; an order of 0 applies the new operation before this matrix, 1 after it.
 */
public class ClipRegion extends com.aspose.tex.internal.drawing.ClipRegion
{
	public ClipRegion()
	{
	}
	
	public ClipRegion(float m11, float m12, float m21, float m22, float offsetX, float offsetY)
	{
		super(m11, m12, m21, m22, offsetX, offsetY);
	}
	
	public float getM11()
	{
		return getA();
	}
	
	public float getM12()
	{
		return getB();
	}
	
	public float getM21()
	{
		return getC();
	}
	
	public float getM22()
	{
		return getD();
	}
	
	public float getOffsetX()
	{
		return getE();
	}
	
	public float getOffsetY()
	{
		return getF();
	}
	
	public void reset()
	{
		setToIdentity();
	}
	
	public void multiply(com.aspose.tex.internal.drawing.ClipRegion matrix)
	{
		// Order 0 is the default for every overload that takes no order, including rotate and
		// rotateAt.
		multiply(matrix, 0);
	}
	
	public void rotate(float angle)
	{
		rotate(angle, 0);
	}
	
	public void rotate(float angle, int order)
	{
		com.aspose.tex.internal.drawing.ClipRegion rotation = new com.aspose.tex.internal.drawing.ClipRegion();
		// Degrees are converted to radians, so 90 becomes π/2.
		rotation.setToRotation(Math.toRadians(angle));
		multiply(rotation, order);
	}
	
	public void rotateAt(float angle, PointF center)
	{
		rotateAt(angle, center, 0);
	}
	
	public void rotateAt(float angle, PointF center, int order)
	{
		com.aspose.tex.internal.drawing.ClipRegion rotation = new com.aspose.tex.internal.drawing.ClipRegion();
		// The rotation turns about the center point, which stays where it is.
		rotation.setToRotation(Math.toRadians(angle), center.getX(), center.getY());
		multiply(rotation, order);
	}
	
	public PointF transformPoint(PointF point)
	{
		Point2D result = transform(new Point2D.Float(point.getX(), point.getY()), null);
		// The double result is narrowed back to float.
		return new PointF((float) result.getX(), (float) result.getY());
	}
	
	public void transformPoints(PointF[] points)
	{
		transformPoints(points, 0, points.length);
	}
	
	/**
	 * Transforms count points from start on, in place.
	 */
	public void transformPoints(PointF[] points, int start, int count)
	{
		// Nothing checks the range, so start plus count must stay within the array. Each slot is
		// replaced by a new PointF.
		for (int i = start; i < start + count; i++)
		{
			points[i] = transformPoint(points[i]);
		}
	}
	
	/**
	 * The bounds of the transformed rectangle.
	 */
	public FloatRect transformRect(FloatRect rect)
	{
		// Returns the axis-aligned box enclosing the transformed corners, which can be larger than
		// the rectangle when the matrix rotates it.
		Rectangle2D bounds = createTransformedShape(rect.toRectangle2D()).getBounds2D();
		return new FloatRect(bounds);
	}
}
