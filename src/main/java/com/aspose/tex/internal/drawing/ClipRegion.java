package com.aspose.tex.internal.drawing;

import com.aspose.tex.internal.cache.FloatRect;

import java.awt.geom.AffineTransform;

/**
 * An affine matrix [a b c d e f] that maps (x, y) to (a*x + c*y + e, b*x + d*y + f).
 */
public class ClipRegion extends AffineTransform
{
	public ClipRegion()
	{
	}
	
	public ClipRegion(float a, float b, float c, float d, float e, float f)
	{
		super(a, b, c, d, e, f);
	}
	
	public float getA()
	{
		return (float) getScaleX();
	}
	
	public float getB()
	{
		return (float) getShearY();
	}
	
	public float getC()
	{
		return (float) getShearX();
	}
	
	public float getD()
	{
		return (float) getScaleY();
	}
	
	public float getE()
	{
		return (float) getTranslateX();
	}
	
	public float getF()
	{
		return (float) getTranslateY();
	}
	
	public ClipRegion copy()
	{
		ClipRegion result = new ClipRegion();
		result.setTransform(this);
		return result;
	}
	
	/**
	 * Appends an inner transform: the result applies {@code inner} first, then this matrix.
	 */
	public void append(ClipRegion inner)
	{
		concatenate(inner);
	}
	
	/**
	 * Combines with another matrix: order 0 applies {@code matrix} before this one, order 1 after.
	 */
	public void multiply(ClipRegion matrix, int order)
	{
		if (order == 1)
		{
			preConcatenate(matrix);
		}
		else
		{
			concatenate(matrix);
		}
	}
	
	/**
	 * Adds a scaling: order 0 applies it before this matrix, order 1 after.
	 */
	public void scale(float sx, float sy, int order)
	{
		multiply(new ClipRegion(sx, 0, 0, sy, 0, 0), order);
	}
	
	/**
	 * Adds a translation: order 0 applies it before this matrix, order 1 after.
	 */
	public void translate(float dx, float dy, int order)
	{
		multiply(new ClipRegion(1, 0, 0, 1, dx, dy), order);
	}
	
	/**
	 * Prepends another matrix: the result applies {@code matrix} first, then this one.
	 */
	public void multiply(ClipRegion matrix)
	{
		multiply(matrix, 0);
	}
	
	/**
	 * Prepends a rotation given in degrees.
	 */
	public void rotate(float degrees)
	{
		rotate(Math.toRadians(degrees));
	}
	
	/**
	 * The six elements a, b, c, d, e, f.
	 */
	public float[] getElements()
	{
		return new float[] { getA(), getB(), getC(), getD(), getE(), getF() };
	}
	
	/**
	 * The box of a transformed rectangle.
	 */
	public FloatRect transform(FloatRect rect)
	{
		return new FloatRect(createTransformedShape(rect.toRectangle2D()).getBounds2D());
	}
}
