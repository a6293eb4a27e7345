package com.aspose.tex.internal.fontconv;

/**
 * Stand-in for the font converter of the maker's font engine, which is not part of this project.
 * It converts no font.
 */
public final class FontFileConverter
{
	private FontFileConverter()
	{
	}
	
	/**
	 * Converts a font file into the fonts folder.
	 * @throws UnsupportedOperationException always: converting fonts needs the font engine
	 */
	public static void convert(String inputPath, String fontsPath)
	{
		throw new UnsupportedOperationException("Converting fonts needs the font engine, which is not available.");
	}
}
