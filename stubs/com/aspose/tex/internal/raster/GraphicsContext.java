package com.aspose.tex.internal.raster;

/**
 * Stand-in for the drawing context of the maker's raster engine on a {@link RasterImage}: a
 * {@link RasterContext} whose settings are its graphics.
 */
public class GraphicsContext extends RasterContext
{
	public GraphicsContext(RasterImage image)
	{
		super(image);
	}
	
	public RasterSettings getGraphics()
	{
		return getSettings();
	}
	
	public void dispose()
	{
		close();
	}
}
