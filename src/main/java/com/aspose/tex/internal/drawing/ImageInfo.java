package com.aspose.tex.internal.drawing;

/**
 * The size of one image page, in pixels (bitmaps) or points (vector pages).
 */
public class ImageInfo
{
	private final int width;
	private final int height;

	public ImageInfo(int width, int height)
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
