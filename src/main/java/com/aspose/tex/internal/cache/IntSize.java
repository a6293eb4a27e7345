package com.aspose.tex.internal.cache;

/**
 * An immutable width and height in integers.
 */
public class IntSize
{
	private final int width;
	private final int height;

	public IntSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}
}
