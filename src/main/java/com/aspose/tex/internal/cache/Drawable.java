/*
 * Reads an image file fully into memory, finds an ImageIO reader for it, and records the first
 * image's pixel size and resolution. Resolution comes from the standard metadata and falls back to
 * 96 dpi. The reader stays open so that save can decode the pixels again and re-encode them
 * through Bitmap. After dispose, save throws, but the size and resolution can still be read.
 */
package com.aspose.tex.internal.cache;

import com.aspose.tex.internal.core.ArgumentException;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.io.OutputFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

/**
 * A raster image decoded from a file (PNG, JPEG, GIF, BMP...): its pixel size and resolution.
 */
public class Drawable
{
	/**
	 * The resolution assumed when the file gives none.
	 */
	private static final float DEFAULT_DPI = 96f;

	private final int width;
	private final int height;
	private final float horizontalResolution;
	private final float verticalResolution;
	/**
	 * Not final because dispose clears it; null marks a released decoder.
	 */
	private ImageReader reader;

	private Drawable(ImageReader reader, int width, int height, float horizontalResolution, float verticalResolution)
	{
		this.reader = reader;
		this.width = width;
		this.height = height;
		this.horizontalResolution = horizontalResolution;
		this.verticalResolution = verticalResolution;
	}

	/**
	 * Decodes the whole file from its start. A file no image reader accepts throws
	 * ArgumentException.
	 */
	public static Drawable fromFile(OutputFile file)
	{
		// Rewinds first so earlier reads on the file do not cut off its start; the loop ends at
		// the first read that returns zero or less.
		file.setPosition(0L);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = file.read(buffer, 0, buffer.length)) > 0)
			bytes.write(buffer, 0, n);
		try
		{
			// Only the first reader ImageIO offers for these bytes is used.
			ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
			if (!readers.hasNext())
				throw new ArgumentException("Parameter is not valid.");
			ImageReader reader = readers.next();
			try
			{
				reader.setInput(input);
				// Index 0: only the first image of a multi-image file is measured.
				int w = reader.getWidth(0);
				int h = reader.getHeight(0);
				float xDpi = DEFAULT_DPI;
				float yDpi = DEFAULT_DPI;
				IIOMetadata metadata = reader.getImageMetadata(0);
				// Without standard metadata, both axes keep 96 dpi.
				if (metadata != null && metadata.isStandardMetadataFormatSupported())
				{
					IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_1.0");
					xDpi = readDpi(root, "HorizontalPixelSize", xDpi);
					yDpi = readDpi(root, "VerticalPixelSize", yDpi);
				}
				return new Drawable(reader, w, h, xDpi, yDpi);
			}
			catch (IOException | RuntimeException e)
			{
				// The reader is released here because no Drawable will own it; an IOException
				// rethrown here becomes ArgumentException below.
				reader.dispose();
				throw e;
			}
		}
		catch (IOException e)
		{
			// Any IOException, from probing or from reading, is reported as an invalid parameter,
			// and the cause is not kept.
			throw new ArgumentException("Parameter is not valid.");
		}
	}

	/**
	 * The standard metadata gives millimetres per pixel, so 0.2645833 mm gives 96 dpi.
	 */
	private static float readDpi(IIOMetadataNode root, String name, float fallback)
	{
		NodeList nodes = root.getElementsByTagName(name);
		if (nodes.getLength() == 0)
			return fallback;
		String value = ((IIOMetadataNode) nodes.item(0)).getAttribute("value");
		try
		{
			// For example, "0.3527778" gives 25.4 / 0.3527778, about 72 dpi; zero, negative or
			// unparsable values keep the fallback.
			float mmPerPixel = Float.parseFloat(value);
			return mmPerPixel > 0 ? 25.4f / mmPerPixel : fallback;
		}
		catch (NumberFormatException e)
		{
			return fallback;
		}
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	public float getHorizontalResolution()
	{
		return this.horizontalResolution;
	}

	public float getVerticalResolution()
	{
		return this.verticalResolution;
	}

	/**
	 * Decodes the image and encodes it again in the format.
	 */
	public void save(OutputFile stream, ImageFormat format)
	{
		// Null after dispose.
		if (this.reader == null)
			throw new ArgumentException("Parameter is not valid.");
		try
		{
			// Decodes image 0 again from the in-memory bytes; Bitmap.save puts JPEG and BMP output
			// on white.
			new Bitmap(this.reader.read(0)).save(stream, format);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Releases the decoder; the size and resolution stay readable.
	 */
	public void dispose()
	{
		if (this.reader != null)
		{
			this.reader.dispose();
			this.reader = null;
		}
	}

	/**
	 * True when ImageIO can read images of the format.
	 */
	public static boolean isSupported(ImageFormat format)
	{
		// A null format or format name gives false without asking ImageIO.
		return format != null && format.getFormatName() != null && ImageIO.getImageReadersByFormatName(format.getFormatName()).hasNext();
	}
}
