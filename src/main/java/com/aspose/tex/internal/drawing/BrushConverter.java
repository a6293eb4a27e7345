package com.aspose.tex.internal.drawing;

import com.aspose.tex.internal.cache.PaintSource;

/**
 * Turns a page model brush into a paint for the renderer.
 */
public class BrushConverter
{
	public static PaintSource toPaintSource(Brush brush)
	{
		return new PaintSource(brush);
	}
}
