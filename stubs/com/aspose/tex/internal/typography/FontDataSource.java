package com.aspose.tex.internal.typography;

/**
 * Stand-in for the font data source of the maker's font loader: the bytes of a font file.
 */
public class FontDataSource
{
	private final byte[] data;
	
	public FontDataSource(byte[] data)
	{
		this.data = data;
	}
	
	public byte[] getData()
	{
		return data;
	}
}
