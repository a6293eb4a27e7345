package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * An image node: encoded image bytes (PNG, JPEG, ...) placed with its top-left corner at a
 * position and scaled to a size.
 */
public class RenderedPath extends DrawNode
{
	private final PointF position;
	private final LineMetrics size;
	private final byte[] data;
	
	public RenderedPath(PointF position, LineMetrics size, byte[] data)
	{
		this.position = position;
		this.size = size;
		this.data = data;
	}
	
	public PointF getPosition()
	{
		return position;
	}
	
	public LineMetrics getSize()
	{
		return size;
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return new FloatRect(position.getX(), position.getY(), size.getWidth(), size.getHeight());
	}
	
	/**
	 * A stand-in for an image whose bytes cannot be read: one transparent pixel (PNG) at the same
	 * place and size, so the area stays empty.
	 */
	public static RenderedPath toFallback(RenderedPath image)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", output);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return new RenderedPath(image.getPosition(), image.getSize(), output.toByteArray());
	}
}
