package com.aspose.tex.internal.raster;

/**
 * Stand-in for the drawing context of the maker's raster engine on a {@link RasterImage}: a
 * {@link RasterContext} whose settings are its graphics. Its callers size the image with page
 * units of 1/96 inch, so coordinates are scaled by dpi/96 rather than dpi/72.
 */
public class GraphicsContext extends RasterContext
{
	public GraphicsContext(RasterImage image)
	{
		super(image);
		getSettings().getGraphics().scale(72.0 / 96.0, 72.0 / 96.0);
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
