package com.aspose.tex.internal.raster;

import java.awt.Graphics2D;

/**
 * Stand-in for the drawing context of the maker's raster engine: a JDK {@link Graphics2D} on a
 * surface, set up to take coordinates in points (1/72 inch) at the surface's resolution.
 */
public class RasterContext
{
	private final Graphics2D graphics;
	private final RasterSettings settings;
	
	public RasterContext(RasterSurface surface)
	{
		graphics = surface.getImage().createGraphics();
		graphics.scale(surface.getDpiX() / 72.0, surface.getDpiY() / 72.0);
		settings = new RasterSettings(graphics);
	}
	
	public RasterSettings getSettings()
	{
		return settings;
	}
	
	public void close()
	{
		graphics.dispose();
	}
}
