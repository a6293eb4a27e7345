package com.aspose.tex.internal.drawing;

/**
 * Pixels of a decoded image: color bytes (blue, green, red, and a fourth padding byte per pixel,
 * row by row) and, when the image has transparency, one alpha byte per pixel.
 */
public class DecodedImage
{
	private final byte[] pixels;
	private final byte[] alpha;
	
	public DecodedImage(byte[] pixels, byte[] alpha)
	{
		this.pixels = pixels;
		this.alpha = alpha;
	}
	
	public byte[] getPixels()
	{
		return pixels;
	}
	
	/**
	 * Null when the image is opaque.
	 */
	public byte[] getAlpha()
	{
		return alpha;
	}
	
	/**
	 * True when there are pixels.
	 */
	public boolean isValid()
	{
		return pixels != null && pixels.length > 0;
	}
}
