package com.aspose.tex.internal.imaging;

import java.awt.Rectangle;

/**
 * The pixels of a locked bitmap area as bytes, four per pixel in B, G, R, A order, rows
 * {@link #getStride()} bytes apart. Lock mode bit 1 reads, bit 2 writes back on unlock.
 */
public class RasterData
{
	private final Rectangle area;
	private final int mode;
	private final byte[] scan0;
	
	public RasterData(Rectangle area, int mode)
	{
		this.area = area;
		this.mode = mode;
		this.scan0 = new byte[getStride() * area.height];
	}
	
	public Rectangle getArea()
	{
		return area;
	}
	
	public int getMode()
	{
		return mode;
	}
	
	public int getStride()
	{
		return area.width * 4;
	}
	
	public byte[] getScan0()
	{
		return scan0;
	}
}
