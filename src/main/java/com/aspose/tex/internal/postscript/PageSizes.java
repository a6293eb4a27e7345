package com.aspose.tex.internal.postscript;

import java.awt.Dimension;
import java.awt.Insets;

/**
 * Named page sizes (in points) and page margins.
 */
public final class PageSizes
{
	private PageSizes()
	{
	}
	
	/**
	 * Gets a named page size in the given orientation.
	 * @param name "A4"
	 * @param orientation "Portrait" or "Landscape"
	 */
	public static Dimension getSize(String name, String orientation)
	{
		Dimension size;
		if ("A4".equals(name))
		{
			size = new Dimension(595, 842);
		}
		else
		{
			throw new IllegalArgumentException("Unknown page size: " + name);
		}
		return getPageSize(size, orientation);
	}
	
	/**
	 * Turns a size given upright to the given orientation: landscape swaps width and height.
	 */
	public static Dimension getPageSize(Dimension size, String orientation)
	{
		if ("Landscape".equals(orientation))
		{
			return new Dimension(size.height, size.width);
		}
		if ("Portrait".equals(orientation))
		{
			return new Dimension(size.width, size.height);
		}
		throw new IllegalArgumentException("Unknown orientation: " + orientation);
	}
	
	/**
	 * Gets named margins in points; "Zero" is no margin.
	 */
	public static Insets getMargins(String name)
	{
		if ("Zero".equals(name))
		{
			return new Insets(0, 0, 0, 0);
		}
		throw new IllegalArgumentException("Unknown margins: " + name);
	}
}
