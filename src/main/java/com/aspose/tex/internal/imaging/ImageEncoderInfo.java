/*
 * Builds the list of usable image encoders by asking ImageIO whether any writer accepts each known
 * format's name. Each entry only wraps its format and exposes that format's GUID.
 */
package com.aspose.tex.internal.imaging;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * An installed image encoder: the format it writes. The list holds the formats ImageIO can write.
 */
public final class ImageEncoderInfo
{
	private final ImageFormat format;

	private ImageEncoderInfo(ImageFormat format)
	{
		this.format = format;
	}

	public static ImageEncoderInfo[] getEncoders()
	{
		List<ImageEncoderInfo> encoders = new ArrayList<ImageEncoderInfo>();
		// The order of this array is the order of the result. A format with no ImageIO writer is
		// skipped, so the result can hold fewer than five entries or none.
		for (ImageFormat format : new ImageFormat[] { ImageFormat.BMP, ImageFormat.JPEG, ImageFormat.GIF, ImageFormat.TIFF, ImageFormat.PNG })
		{
			if (ImageIO.getImageWritersByFormatName(format.getFormatName()).hasNext())
			{
				encoders.add(new ImageEncoderInfo(format));
			}
		}
		return encoders.toArray(new ImageEncoderInfo[0]);
	}

	public UUID getFormatGuid()
	{
		return format.getGuid();
	}

	public ImageFormat getFormat()
	{
		return format;
	}
}
