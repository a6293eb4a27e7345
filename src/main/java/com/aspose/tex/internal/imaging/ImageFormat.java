/*
 * Defines five shared format instances, each pairing a fixed GUID with the ImageIO name that
 * encoder lookups pass to ImageIO. The constructor is private, so these constants are the only
 * instances and can be compared by identity.
 */
package com.aspose.tex.internal.imaging;

import java.util.UUID;

/**
 * An image file format, identified by a GUID, with the ImageIO format name used to encode it.
 */
public final class ImageFormat
{
	public static final ImageFormat BMP = new ImageFormat("b96b3cab-0728-11d3-9d7b-0000f81ef32e", "bmp");
	public static final ImageFormat JPEG = new ImageFormat("b96b3cae-0728-11d3-9d7b-0000f81ef32e", "jpeg");
	public static final ImageFormat PNG = new ImageFormat("b96b3caf-0728-11d3-9d7b-0000f81ef32e", "png");
	public static final ImageFormat GIF = new ImageFormat("b96b3cb0-0728-11d3-9d7b-0000f81ef32e", "gif");
	public static final ImageFormat TIFF = new ImageFormat("b96b3cb1-0728-11d3-9d7b-0000f81ef32e", "tiff");

	private final UUID guid;
	private final String formatName;

	private ImageFormat(String guid, String formatName)
	{
		// UUID.fromString parses each constant's string during class initialisation.
		this.guid = UUID.fromString(guid);
		this.formatName = formatName;
	}

	public static ImageFormat getPng()
	{
		return PNG;
	}

	public static ImageFormat getTiff()
	{
		return TIFF;
	}

	public UUID getGuid()
	{
		return guid;
	}

	/**
	 * The ImageIO writer name.
	 */
	public String getFormatName()
	{
		return formatName;
	}

	/**
	 * Returns the ImageIO name, so concatenating PNG into a string gives "png".
	 */
	@Override
	public String toString()
	{
		return formatName;
	}
}
