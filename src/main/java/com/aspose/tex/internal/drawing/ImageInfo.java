package com.aspose.tex.internal.drawing;

import com.aspose.tex.internal.cache.IntSize;

/**
 * The size of one image page, in pixels (bitmaps) or points (vector pages).
 */
public class ImageInfo extends IntSize
{
	public ImageInfo(int width, int height)
	{
		super(width, height);
	}
}
