package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the raw font data holder of the maker's font engine: the bytes of a font program.
 */
public class FontData
{
	private final byte[] bytes;
	
	public FontData(byte[] bytes)
	{
		this.bytes = bytes;
	}
	
	public byte[] getBytes()
	{
		return bytes;
	}
}
