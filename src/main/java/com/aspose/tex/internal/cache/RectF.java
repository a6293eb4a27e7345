package com.aspose.tex.internal.cache;

/**
 * An immutable rectangle with float position and size.
 */
public class RectF
{
	private final float x;
	private final float y;
	private final float width;
	private final float height;

	/**
	 * The empty rectangle at the origin.
	 */
	public RectF()
	{
		this(0f, 0f, 0f, 0f);
	}

	/**
	 * A rectangle of the given size at the origin.
	 */
	public RectF(float width, float height)
	{
		this(0f, 0f, width, height);
	}

	public RectF(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX()
	{
		return this.x;
	}

	public float getY()
	{
		return this.y;
	}

	public float getWidth()
	{
		return this.width;
	}

	public float getHeight()
	{
		return this.height;
	}
}
