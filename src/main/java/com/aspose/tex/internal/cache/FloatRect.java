package com.aspose.tex.internal.cache;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle with float coordinates: left, top, width and height.
 */
public class FloatRect
{
	/** The empty rectangle at the origin. */
	public static final FloatRect EMPTY = new FloatRect(0, 0, 0, 0);
	
	private final float x;
	private final float y;
	private final float width;
	private final float height;
	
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
	
	/**
	 * The same rectangle as a JDK shape.
	 */
	public Rectangle2D toRectangle2D()
	{
		return new Rectangle2D.Float(x, y, width, height);
	}
}
