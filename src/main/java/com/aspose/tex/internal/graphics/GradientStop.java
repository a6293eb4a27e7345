package com.aspose.tex.internal.graphics;

import com.aspose.tex.internal.drawing.Rgba;

/**
 * A color at an offset (0 to 1) along a gradient.
 */
public class GradientStop
{
	private final Rgba color;
	private final float offset;
	
	public GradientStop(Rgba color, float offset)
	{
		this.color = color;
		this.offset = offset;
	}
	
	public Rgba getColor()
	{
		return color;
	}
	
	public float getPosition()
	{
		return offset;
	}
}
