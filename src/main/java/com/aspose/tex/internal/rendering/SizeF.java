package com.aspose.tex.internal.rendering;

import com.aspose.tex.internal.cache.LineMetrics;

/**
 * A width and height in floating point.
 */
public final class SizeF extends LineMetrics
{
	public SizeF(float width, float height)
	{
		super(width, height);
	}
}
