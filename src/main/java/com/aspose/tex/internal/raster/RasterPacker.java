package com.aspose.tex.internal.raster;

/**
 * Repacks 32-bit pixels to a smaller depth in place.
 */
public final class RasterPacker
{
	private RasterPacker()
	{
	}
	
	/**
	 * Packs width*height pixels of 4 bytes each into the first width*height*bits/8 bytes of the
	 * same array, keeping the first bits/8 bytes of each pixel (24 keeps blue, green, red).
	 */
	public static void pack(byte[] pixels, int width, int height, int bits)
	{
		int size = bits / 8;
		int count = width * height;
		for (int i = 0; i < count; i++)
		{
			System.arraycopy(pixels, i * 4, pixels, i * size, size);
		}
	}
}
