package com.aspose.tex.internal.raster;

import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.io.OutputFile;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the page bitmap of the maker's raster engine: a {@link RasterSurface} that also
 * shows its pixels as a {@link Bitmap} (sharing them).
 */
public class RasterImage extends RasterSurface
{
	public RasterImage(int width, int height, float dpiX, float dpiY)
	{
		super(width, height, dpiX, dpiY);
	}
	
	public Bitmap getBitmap()
	{
		return new Bitmap(getImage());
	}
	
	public void save(OutputFile stream, int format)
	{
		writeTo(stream, format);
	}
	
	public void dispose()
	{
		close();
	}
	
	/** Saves as JPEG with the given quality, 0 to 100. */
	public void saveJpeg(OutputFile stream, int quality)
	{
		byte[] bytes = encodeJpeg(quality);
		stream.write(bytes, 0, bytes.length);
	}
	
	private byte[] encodeJpeg(int quality)
	{
		BufferedImage image = getImage();
		// JPEG has no alpha: the image is put on white.
		BufferedImage target = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(buffer))
		{
			writer.setOutput(out);
			writer.write(null, new IIOImage(target, null, null), param);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		finally
		{
			writer.dispose();
		}
		return buffer.toByteArray();
	}
}
