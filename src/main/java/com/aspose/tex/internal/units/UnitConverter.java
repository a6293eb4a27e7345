package com.aspose.tex.internal.units;

/**
 * Converts lengths between device pixels (96 per inch) and points (72 per inch).
 */
public final class UnitConverter
{
	private UnitConverter()
	{
	}
	
	/**
	 * Converts pixels to points, e.g. 96 pixels give 72 points.
	 */
	public static double toPoints(double pixels)
	{
		return pixels * 72.0 / 96.0;
	}
}
