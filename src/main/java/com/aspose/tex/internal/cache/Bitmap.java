package com.aspose.tex.internal.cache;

import com.aspose.tex.internal.imaging.ImageEncoderInfo;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.imaging.TiffFieldSet;
import com.aspose.tex.internal.imaging.TiffTag;
import com.aspose.tex.internal.io.OutputFile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * An in-memory ARGB raster image over a {@link BufferedImage}, encoded through ImageIO. A TIFF
 * save with SAVE_FLAG 18 starts a multi-frame file that {@link #addFrame} extends and
 * {@link #flush} finishes.
 */
public class Bitmap
{
	private BufferedImage image;
	private ImageWriter frameWriter;
	private ImageOutputStream frameOutput;

	public Bitmap(int width, int height)
	{
		this(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB));
	}

	public Bitmap(BufferedImage image)
	{
		this.image = image;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public int getWidth()
	{
		return image.getWidth();
	}

	public int getHeight()
	{
		return image.getHeight();
	}

	/**
	 * Encodes the image in the format; JPEG and BMP, which have no alpha, get a white background.
	 */
	public void save(OutputFile stream, ImageFormat format)
	{
		try
		{
			ImageOutputStream output = ImageIO.createImageOutputStream(stream.getOutputStream());
			try
			{
				BufferedImage target = format == ImageFormat.JPEG || format == ImageFormat.BMP ? toOpaque(image) : image;
				if (!ImageIO.write(target, format.getFormatName(), output))
				{
					throw new IOException("No ImageIO writer for " + format);
				}
			}
			finally
			{
				output.close();
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Saves the image with the encoder. With SAVE_FLAG 18 the file stays open for further frames.
	 */
	public void save(OutputFile stream, ImageEncoderInfo encoder, TiffFieldSet fields)
	{
		if (fields.getValue(TiffTag.SAVE_FLAG, 0) != 18)
		{
			save(stream, encoder.getFormat());
			return;
		}
		try
		{
			Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(encoder.getFormat().getFormatName());
			if (!writers.hasNext())
			{
				throw new IOException("No ImageIO writer for " + encoder.getFormat());
			}
			frameWriter = writers.next();
			frameOutput = ImageIO.createImageOutputStream(stream.getOutputStream());
			frameWriter.setOutput(frameOutput);
			frameWriter.prepareWriteSequence(null);
			writeFrame(image, fields);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Appends the bitmap as the next frame of the file started by a multi-frame save.
	 */
	public void addFrame(Bitmap frame, TiffFieldSet fields)
	{
		if (frameWriter == null)
		{
			throw new IllegalStateException("No multi-frame save in progress.");
		}
		try
		{
			writeFrame(frame.image, fields);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Finishes the file started by a multi-frame save.
	 */
	public void flush(TiffFieldSet fields)
	{
		if (frameWriter == null)
		{
			return;
		}
		try
		{
			frameWriter.endWriteSequence();
			frameOutput.close();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		finally
		{
			frameWriter.dispose();
			frameWriter = null;
			frameOutput = null;
		}
	}

	/**
	 * TIFF compression codes 2 LZW, 3 CCITT T.4, 4 CCITT T.6, 5 CCITT RLE, 6 none; the CCITT
	 * schemes take a black-and-white image.
	 */
	private void writeFrame(BufferedImage frame, TiffFieldSet fields) throws IOException
	{
		ImageWriteParam param = frameWriter.getDefaultWriteParam();
		int compression = fields.getValue(TiffTag.COMPRESSION, 2);
		if (param.canWriteCompressed())
		{
			if (compression == 6)
			{
				param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
			}
			else
			{
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionType(compression == 3 ? "CCITT T.4" : compression == 4 ? "CCITT T.6" : compression == 5 ? "CCITT RLE" : "LZW");
			}
		}
		if (compression >= 3 && compression <= 5)
		{
			BufferedImage binary = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D g = binary.createGraphics();
			g.drawImage(toOpaque(frame), 0, 0, null);
			g.dispose();
			frame = binary;
		}
		frameWriter.writeToSequence(new IIOImage(frame, null, null), param);
	}

	private static BufferedImage toOpaque(BufferedImage source)
	{
		BufferedImage target = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, source.getWidth(), source.getHeight());
		g.drawImage(source, 0, 0, null);
		g.dispose();
		return target;
	}

	/**
	 * Releases the pixels and any unfinished multi-frame file.
	 */
	public void dispose()
	{
		if (frameWriter != null)
		{
			frameWriter.dispose();
			frameWriter = null;
		}
		if (image != null)
		{
			image.flush();
		}
	}
}
