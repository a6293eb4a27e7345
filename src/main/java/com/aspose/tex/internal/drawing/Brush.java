package com.aspose.tex.internal.drawing;

import java.awt.Color;

/**
 * A paint for fills and strokes; the page model has only solid colors, so a brush is its color.
 */
public class Brush extends Color
{
	public Brush(Color color)
	{
		super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}
	
	/**
	 * The brush kind: 0 solid, 1 hatch, 2 image, 3 linear gradient, 4 radial gradient.
	 */
	public int getType()
	{
		return 0;
	}
}
