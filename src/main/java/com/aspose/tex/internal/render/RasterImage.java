package com.aspose.tex.internal.render;

import com.aspose.tex.internal.core.ArgumentException;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * An image brush: encoded image bytes placed by a matrix, with an opacity. The page model paints
 * solid colors only, so as a brush it is the mean color of its pixels.
 */
public class RasterImage extends Brush
{
	private final byte[] data;
	private int colorSpace;
	private ClipRegion matrix;
	private float opacity = 1;
	
	public RasterImage(byte[] data)
	{
		super(meanColor(data));
		this.data = data;
	}
	
	private static Color meanColor(byte[] data)
	{
		BufferedImage image;
		try
		{
			image = ImageIO.read(new ByteArrayInputStream(data));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		if (image == null)
		{
			throw new ArgumentException("Parameter is not valid.");
		}
		long a = 0, r = 0, g = 0, b = 0;
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				int argb = image.getRGB(x, y);
				a += argb >>> 24;
				r += (argb >> 16) & 0xFF;
				g += (argb >> 8) & 0xFF;
				b += argb & 0xFF;
			}
		}
		long count = Math.max(1L, (long) image.getWidth() * image.getHeight());
		return new Color((int) (r / count), (int) (g / count), (int) (b / count), (int) (a / count));
	}
	
	public void setColorSpace(int value)
	{
		colorSpace = value;
	}
	
	public void setMatrix(ClipRegion value)
	{
		matrix = value;
	}
	
	public void setOpacity(float value)
	{
		opacity = value;
	}
}
