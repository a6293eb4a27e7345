package com.aspose.tex.internal.render;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Drawing helpers for a {@link RenderSurface}.
 */
public class RenderHelper
{
	private RenderHelper()
	{
	}
	
	/**
	 * Draws an image that the caller knows by a name in a context; the surface records the image
	 * itself, and the name as a comment before it.
	 */
	public static void drawImageNamed(RenderSurface surface, Object context, String name, BufferedImage image, AffineTransform transform)
	{
		if (name != null)
			surface.addComment(name);
		surface.drawImage(image, transform, null);
	}
}
