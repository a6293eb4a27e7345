package com.aspose.tex.internal.cache;

/**
 * An immutable point with float coordinates.
 */
public class PointF
{
	public static final PointF ZERO = new PointF();
	
	private final float x;
	private final float y;
	
	public PointF()
	{
		this(0, 0);
	}
	
	public PointF(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}
	
	/**
	 * A new point at the same place.
	 */
	public PointF copy()
	{
		return new PointF(x, y);
	}
	
	/**
	 * Both null counts as the same point; one null does not.
	 */
	public static boolean isSamePoint(PointF a, PointF b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		return a.x == b.x && a.y == b.y;
	}
	
	/**
	 * True for the origin point (0, 0).
	 */
	public boolean isEmpty()
	{
		return getX() == 0 && getY() == 0;
	}
}
