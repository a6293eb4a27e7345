package com.aspose.tex.internal.drawing;

import java.awt.Color;

/**
 * A color given as alpha, red, green and blue, each 0-255.
 */
public class Rgba extends Color
{
	public static final Rgba BLACK = fromRgb(0, 0, 0);
	public static final Rgba BLUE = fromRgb(0, 0, 255);
	public static final Rgba GRAY = fromRgb(128, 128, 128);
	/** Transparent black. */
	public static final Rgba EMPTY = new Rgba(0, 0, 0, 0);
	
	public Rgba(int a, int r, int g, int b)
	{
		super(r, g, b, a);
	}
	
	public static Rgba fromRgb(int r, int g, int b)
	{
		return new Rgba(255, r, g, b);
	}
	
	public int getR()
	{
		return getRed();
	}
	
	public int getG()
	{
		return getGreen();
	}
	
	public int getB()
	{
		return getBlue();
	}
	
	public int getA()
	{
		return getAlpha();
	}
	
	/**
	 * The alpha byte is read unsigned, so (byte) 255 is opaque.
	 */
	public static Rgba fromArgb(byte a, int r, int g, int b)
	{
		return new Rgba(a & 0xFF, r, g, b);
	}
	
	/**
	 * True when the alpha is zero.
	 */
	public boolean isTransparent()
	{
		return getAlpha() == 0;
	}
}
