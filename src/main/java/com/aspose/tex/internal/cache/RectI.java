package com.aspose.tex.internal.cache;

/**
 * An immutable rectangle with integer position and size.
 */
public class RectI
{
	/** The empty rectangle at the origin. */
	public static final RectI EMPTY = new RectI();

	private final int x;
	private final int y;
	private final int width;
	private final int height;

	/**
	 * The empty rectangle at the origin.
	 */
	public RectI()
	{
		this(0, 0, 0, 0);
	}

	public RectI(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * For example, edges 10, 20, 110, 70 give position (10, 20) and size 100 x 50.
	 */
	public static RectI fromLTRB(int left, int top, int right, int bottom)
	{
		return new RectI(left, top, right - left, bottom - top);
	}

	public int getX()
	{
		return this.x;
	}

	public int getY()
	{
		return this.y;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	public int getLeft()
	{
		return this.x;
	}

	public int getTop()
	{
		return this.y;
	}

	public RectF toRectF()
	{
		return new RectF(this.x, this.y, this.width, this.height);
	}

	public java.awt.Rectangle getRect()
	{
		return new java.awt.Rectangle(this.x, this.y, this.width, this.height);
	}
}
