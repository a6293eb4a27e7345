package com.aspose.tex.internal.interpreter;

/**
 * Stand-in for a font the PostScript interpreter built (stored under "internalFont" in its font
 * dictionary): the font program's bytes.
 */
public class PsFont
{
	private final byte[] fontData;
	
	public PsFont(byte[] fontData)
	{
		this.fontData = fontData;
	}
	
	public byte[] getFontData()
	{
		return fontData;
	}
}
