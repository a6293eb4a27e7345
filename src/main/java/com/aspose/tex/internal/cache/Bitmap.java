package com.aspose.tex.internal.cache;

import com.aspose.tex.internal.core.ArgumentException;
import com.aspose.tex.internal.imaging.ImageEncoderInfo;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.imaging.TiffFieldSet;
import com.aspose.tex.internal.imaging.TiffTag;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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
	private float horizontalResolution = 96f;
	private float verticalResolution = 96f;

	public Bitmap(int width, int height)
	{
		this(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB));
	}

	/**
	 * Every pixel format is held as 32-bit ARGB.
	 */
	public Bitmap(int width, int height, int pixelFormat)
	{
		this(width, height);
	}

	/**
	 * Decodes the whole content of the stream.
	 */
	public Bitmap(MemoryStream stream)
	{
		this(decode(stream.toByteArray()));
	}

	private static BufferedImage decode(byte[] data)
	{
		try
		{
			BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(data));
			if (decoded == null)
			{
				throw new ArgumentException("Parameter is not valid.");
			}
			BufferedImage argb = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = argb.createGraphics();
			g.drawImage(decoded, 0, 0, null);
			g.dispose();
			return argb;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public Bitmap(BufferedImage image)
	{
		this.image = image;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public float getHorizontalResolution()
	{
		return horizontalResolution;
	}

	public float getVerticalResolution()
	{
		return verticalResolution;
	}

	public void setResolution(float dpiX, float dpiY)
	{
		horizontalResolution = dpiX;
		verticalResolution = dpiY;
	}

	/**
	 * Copies an area out as B, G, R, A bytes; with mode bit 2 {@link #unlock} writes them back.
	 */
	public RasterData lock(Rectangle area, int mode, int pixelFormat)
	{
		RasterData data = new RasterData(area, mode);
		byte[] bytes = data.getScan0();
		for (int y = 0; y < area.height; y++)
		{
			for (int x = 0; x < area.width; x++)
			{
				int argb = image.getRGB(area.x + x, area.y + y);
				int offset = y * data.getStride() + 4 * x;
				bytes[offset] = (byte) argb;
				bytes[offset + 1] = (byte) (argb >> 8);
				bytes[offset + 2] = (byte) (argb >> 16);
				bytes[offset + 3] = (byte) (argb >>> 24);
			}
		}
		return data;
	}

	public void unlock(RasterData data)
	{
		if ((data.getMode() & 2) == 0)
		{
			return;
		}
		Rectangle area = data.getArea();
		byte[] bytes = data.getScan0();
		for (int y = 0; y < area.height; y++)
		{
			for (int x = 0; x < area.width; x++)
			{
				int offset = y * data.getStride() + 4 * x;
				int argb = (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
				image.setRGB(area.x + x, area.y + y, argb);
			}
		}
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
	public void close()
	{
		dispose();
	}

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
