package com.aspose.tex.internal.raster;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Stand-in for the page drawing context of the maker's raster engine: a {@link GraphicsContext}
 * on a {@link RasterImage} whose canvas is its render settings.
 */
public class RasterGraphics extends GraphicsContext
{
	private final RasterImage image;
	
	public RasterGraphics(RasterImage image)
	{
		super(image);
		this.image = image;
	}
	
	public RasterSettings getCanvas()
	{
		return getSettings();
	}
	
	/** Makes every pixel of the image transparent. */
	public void clear()
	{
		Graphics2D g = getSettings().getGraphics();
		AffineTransform transform = g.getTransform();
		Composite composite = g.getComposite();
		g.setTransform(new AffineTransform());
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, image.getImage().getWidth(), image.getImage().getHeight());
		g.setComposite(composite);
		g.setTransform(transform);
	}
}
