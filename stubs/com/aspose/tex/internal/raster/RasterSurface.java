package com.aspose.tex.internal.raster;

import com.aspose.tex.internal.io.OutputFile;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for the bitmap of the maker's raster engine, which is not part of this project: a JDK
 * {@link BufferedImage} (ARGB, transparent) with its resolution, encoded through ImageIO. Format
 * codes: 4 JPEG, 5 PNG, 6 BMP, 7 GIF, 8 TIFF.
 */
public class RasterSurface
{
	private BufferedImage image;
	private final float dpiX;
	private final float dpiY;
	
	public RasterSurface(int width, int height, float dpiX, float dpiY)
	{
		image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		this.dpiX = dpiX;
		this.dpiY = dpiY;
	}
	
	public BufferedImage getImage()
	{
		return image;
	}
	
	public float getDpiX()
	{
		return dpiX;
	}
	
	public float getDpiY()
	{
		return dpiY;
	}
	
	public void writeTo(OutputFile stream, int format)
	{
		byte[] bytes = encode(format);
		stream.write(bytes, 0, bytes.length);
	}
	
	public void writeTo(OutputStream stream, int format)
	{
		try
		{
			stream.write(encode(format));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	private byte[] encode(int format)
	{
		String name;
		switch (format)
		{
			case 4:
				name = "jpeg";
				break;
			case 5:
				name = "png";
				break;
			case 6:
				name = "bmp";
				break;
			case 7:
				name = "gif";
				break;
			case 8:
				name = "tiff";
				break;
			default:
				throw new IllegalArgumentException("Unknown image format " + format);
		}
		BufferedImage target = image;
		if (format == 4 || format == 6)
		{
			// JPEG and BMP have no alpha: the image is put on white.
			target = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = target.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			if (!ImageIO.write(target, name, buffer))
			{
				throw new IOException("No ImageIO writer for " + name);
			}
			return buffer.toByteArray();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Releases the pixels.
	 */
	public void close()
	{
		if (image != null)
		{
			image.flush();
			image = null;
		}
	}
}
