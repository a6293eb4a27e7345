package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.drawing.DecodedImage;
import com.aspose.tex.internal.graphics.RasterImage;
import com.aspose.tex.internal.io.MemoryStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads encoded image bytes (PNG, JPEG, GIF, BMP...) through ImageIO: tests them, decodes them to
 * pixels and re-encodes them in another format.
 */
public class ImageDecoder
{
	/** probe flag: test whether the image has an alpha channel. */
	public static final int PROBE_ALPHA = 1;
	/** probe flag: test whether the bytes can be read as an image. */
	public static final int PROBE_READABLE = 2;
	
	private final byte[] data;
	private BufferedImage image;
	private boolean read;
	
	public ImageDecoder(byte[] data)
	{
		this.data = data;
	}
	
	public ImageDecoder(RasterImage image)
	{
		this(image.getData());
	}
	
	/**
	 * The decoded image, or null when the bytes are not an image ImageIO can read.
	 */
	private BufferedImage getImage()
	{
		if (!read)
		{
			read = true;
			try
			{
				image = ImageIO.read(new ByteArrayInputStream(data));
			}
			catch (IOException e)
			{
				image = null;
			}
		}
		return image;
	}
	
	/**
	 * Runs the tests the flags ask for: index 0 tells whether the image has an alpha channel
	 * ({@link #PROBE_ALPHA}), index 1 whether the bytes are a readable image
	 * ({@link #PROBE_READABLE}); a test not asked for gives null.
	 */
	public Boolean[] probe(int flags)
	{
		Boolean[] result = new Boolean[2];
		if ((flags & PROBE_ALPHA) != 0)
		{
			result[0] = getImage() != null && getImage().getColorModel().hasAlpha();
		}
		if ((flags & PROBE_READABLE) != 0)
		{
			result[1] = getImage() != null;
		}
		return result;
	}
	
	public int getWidth()
	{
		return getImage() == null ? 0 : getImage().getWidth();
	}
	
	public int getHeight()
	{
		return getImage() == null ? 0 : getImage().getHeight();
	}
	
	/**
	 * The format ImageIO names for the bytes, or null when none reads them.
	 */
	public ImageFormat getFormat()
	{
		try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data)))
		{
			Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
			return readers.hasNext() ? toFormat(readers.next().getFormatName().toLowerCase()) : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	private static ImageFormat toFormat(String name)
	{
		switch (name)
		{
			case "png":
				return ImageFormat.PNG;
			case "jpeg":
			case "jpg":
				return ImageFormat.JPEG;
			case "gif":
				return ImageFormat.GIF;
			case "bmp":
				return ImageFormat.BMP;
			case "tiff":
			case "tif":
				return ImageFormat.TIFF;
			default:
				return null;
		}
	}
	
	/**
	 * Decodes the pixels: four bytes per pixel (blue, green, red, padding) and, for an image
	 * with transparency, an alpha byte per pixel. The flip and premultiply variants are not
	 * offered; callers pass false.
	 */
	public DecodedImage decode(boolean flip, boolean premultiply)
	{
		if (flip || premultiply)
		{
			throw new UnsupportedOperationException("Flipped or premultiplied decoding is not supported.");
		}
		BufferedImage source = getImage();
		if (source == null)
		{
			return new DecodedImage(null, null);
		}
		int width = source.getWidth();
		int height = source.getHeight();
		boolean hasAlpha = source.getColorModel().hasAlpha();
		byte[] pixels = new byte[width * height * 4];
		byte[] alpha = hasAlpha ? new byte[width * height] : null;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int argb = source.getRGB(x, y);
				int i = y * width + x;
				pixels[i * 4] = (byte) argb;
				pixels[i * 4 + 1] = (byte) (argb >> 8);
				pixels[i * 4 + 2] = (byte) (argb >> 16);
				if (alpha != null)
				{
					alpha[i] = (byte) (argb >>> 24);
				}
			}
		}
		return new DecodedImage(pixels, alpha);
	}
	
	/**
	 * Writes the image re-encoded: format 1 BMP, 2 GIF, 3 PNG, 4 JPEG, 5 TIFF.
	 */
	public void writeTo(MemoryStream stream, int format) throws IOException
	{
		String[] names = { "png", "bmp", "gif", "png", "jpeg", "tiff" };
		String name = format > 0 && format < names.length ? names[format] : "png";
		BufferedImage source = getImage();
		if (source == null)
		{
			throw new IOException("The data is not a readable image.");
		}
		if (("jpeg".equals(name) || "bmp".equals(name)) && source.getColorModel().hasAlpha())
		{
			// These encoders take no alpha channel.
			BufferedImage opaque = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
			opaque.createGraphics().drawImage(source, 0, 0, java.awt.Color.WHITE, null);
			source = opaque;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		if (!ImageIO.write(source, name, output))
		{
			throw new IOException("No " + name + " encoder.");
		}
		byte[] bytes = output.toByteArray();
		stream.write(bytes, 0, bytes.length);
	}
	
	/**
	 * Drops the decoded image.
	 */
	public void close()
	{
		image = null;
		read = false;
	}
}
