package com.aspose.tex.internal.imageio;

import com.aspose.tex.internal.cache.IntSize;

/**
 * The pixel size of an encoded image.
 */
public class ImageSize extends IntSize
{
	public ImageSize(int width, int height)
	{
		super(width, height);
	}
}
