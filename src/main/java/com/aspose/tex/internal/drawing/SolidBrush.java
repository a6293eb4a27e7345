package com.aspose.tex.internal.drawing;

/**
 * A brush of one solid color.
 */
public class SolidBrush extends Brush
{
	public SolidBrush(Rgba color)
	{
		super(color);
	}
	
	/**
	 * The brush color.
	 */
	public Rgba getColor()
	{
		return new Rgba(getAlpha(), getRed(), getGreen(), getBlue());
	}
}
