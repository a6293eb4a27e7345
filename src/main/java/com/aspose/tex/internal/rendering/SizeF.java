package com.aspose.tex.internal.rendering;

/**
 * A width and height in floating point.
 */
public final class SizeF
{
	private final float width;
	private final float height;
	
	public SizeF(float width, float height)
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
}
