package com.aspose.tex.internal.cache;

import com.aspose.tex.internal.drawing.ClipRegion;

/**
 * An image paint: an image in a color space, placed by a matrix.
 */
public class PatternPaint
{
	private final Drawable drawable;
	private final int colorSpace;
	private final ClipRegion matrix;
	
	public PatternPaint(Drawable drawable, int colorSpace, ClipRegion matrix)
	{
		this.drawable = drawable;
		this.colorSpace = colorSpace;
		this.matrix = matrix;
	}
	
	public Drawable getDrawable()
	{
		return drawable;
	}
	
	public int getColorSpace()
	{
		return colorSpace;
	}
	
	public ClipRegion getMatrix()
	{
		return matrix;
	}
}
