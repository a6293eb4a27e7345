package com.aspose.tex.internal.cache;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle with float coordinates: left, top, width and height.
 */
public class FloatRect
{
	/** The empty rectangle at the origin. */
	public static final FloatRect EMPTY = new FloatRect(0, 0, 0, 0);
	
	private float x;
	private float y;
	private float width;
	private float height;
	
	public FloatRect()
	{
	}
	
	public FloatRect(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public FloatRect(Rectangle2D rect)
	{
		this((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
	}
	
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}
	
	public float getWidth()
	{
		return width;
	}
	
	public float getHeight()
	{
		return height;
	}
	
	public static FloatRect fromRect(RectI rect)
	{
		return new FloatRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}
	
	/**
	 * The same rectangle as a JDK shape.
	 */
	public Rectangle2D toRectangle2D()
	{
		return new Rectangle2D.Float(x, y, width, height);
	}
	
	public float getLeft()
	{
		return x;
	}
	
	public float getTop()
	{
		return y;
	}
	
	public float getRight()
	{
		return x + width;
	}
	
	public float getBottom()
	{
		return y + height;
	}
	
	/**
	 * True when the rectangle has no area.
	 */
	public boolean isEmpty()
	{
		return width <= 0 || height <= 0;
	}
	
	public FloatRect copy()
	{
		return new FloatRect(x, y, width, height);
	}
	
	/**
	 * Overwrites {@code target} with this rectangle's values.
	 */
	public void copyTo(FloatRect target)
	{
		target.x = x;
		target.y = y;
		target.width = width;
		target.height = height;
	}
	
	/**
	 * Shrinks this rectangle in place to its overlap with {@code other}; empty when they do not overlap.
	 */
	public void intersect(FloatRect other)
	{
		float left = Math.max(x, other.x);
		float top = Math.max(y, other.y);
		float right = Math.min(getRight(), other.getRight());
		float bottom = Math.min(getBottom(), other.getBottom());
		if (right >= left && bottom >= top)
		{
			set(left, top, right - left, bottom - top);
		}
		else
		{
			set(0, 0, 0, 0);
		}
	}
	
	/**
	 * Grows this rectangle in place to also cover {@code other}.
	 */
	public void union(FloatRect other)
	{
		float left = Math.min(x, other.x);
		float top = Math.min(y, other.y);
		set(left, top, Math.max(getRight(), other.getRight()) - left, Math.max(getBottom(), other.getBottom()) - top);
	}
	
	/**
	 * Grows this rectangle in place by {@code dx} on the left and right and {@code dy} on the top and bottom.
	 */
	public void inflate(float dx, float dy)
	{
		set(x - dx, y - dy, width + 2 * dx, height + 2 * dy);
	}
	
	private void set(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public static boolean equals(FloatRect a, FloatRect b)
	{
		return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
	}
	
	public static boolean notEquals(FloatRect a, FloatRect b)
	{
		return !equals(a, b);
	}
	
	/**
	 * The top-left corner.
	 */
	public PointF getLocation()
	{
		return new PointF(getX(), getY());
	}
}
