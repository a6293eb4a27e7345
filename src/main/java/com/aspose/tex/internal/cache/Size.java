package com.aspose.tex.internal.cache;

/**
 * An integer width and height.
 */
public class Size extends IntSize
{
	public Size(int width, int height)
	{
		super(width, height);
	}
}
