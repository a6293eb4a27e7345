package com.aspose.tex.internal.cache;

/**
 * A width and a height: the extent of a text run or an image.
 */
public class LineMetrics
{
	private final float width;
	private final float height;
	
	public LineMetrics(float width, float height)
	{
		this.width = width;
		this.height = height;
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
	 * True for the zero extent, which stands for "no size given".
	 */
	public boolean isEmpty()
	{
		return width == 0 && height == 0;
	}
}
