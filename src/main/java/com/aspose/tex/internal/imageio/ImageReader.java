package com.aspose.tex.internal.imageio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads facts about an encoded image (PNG, JPEG, GIF, BMP...) without decoding its pixels.
 */
public final class ImageReader
{
	private ImageReader()
	{
	}
	
	/**
	 * The pixel size of the image's first frame; IllegalArgumentException when no reader accepts the data.
	 */
	public static ImageSize readSize(byte[] data)
	{
		try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data)))
		{
			Iterator<javax.imageio.ImageReader> readers = ImageIO.getImageReaders(input);
			if (!readers.hasNext())
			{
				throw new IllegalArgumentException("Unsupported image format.");
			}
			javax.imageio.ImageReader reader = readers.next();
			try
			{
				reader.setInput(input);
				return new ImageSize(reader.getWidth(0), reader.getHeight(0));
			}
			finally
			{
				reader.dispose();
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Unreadable image data.", e);
		}
	}
}
