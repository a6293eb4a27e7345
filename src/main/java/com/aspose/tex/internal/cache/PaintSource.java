package com.aspose.tex.internal.cache;

import java.awt.Paint;

/**
 * A paint ready for the renderer: a JDK paint (a solid color for the page model).
 */
public class PaintSource
{
	private final Paint paint;
	
	public PaintSource(Paint paint)
	{
		this.paint = paint;
	}
	
	public Paint getPaint()
	{
		return paint;
	}
}
