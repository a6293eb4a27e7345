package com.aspose.tex.internal.cache;

/**
 * A page width and height in points.
 */
public class PageSize extends IntSize
{
	public PageSize(int width, int height)
	{
		super(width, height);
	}
}
