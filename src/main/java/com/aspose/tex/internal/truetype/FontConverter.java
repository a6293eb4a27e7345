package com.aspose.tex.internal.truetype;

import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.fonts.PageKey;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Turns font handles into JDK fonts, and font programs into TrueType data.
 */
public final class FontConverter
{
	private FontConverter()
	{
	}
	
	/**
	 * Makes a JDK font for a font handle: from the face's TrueType program when it has one,
	 * otherwise the system font of the face's name; at the handle's size, with its style flags
	 * (bit 1 bold, bit 2 italic).
	 */
	public static Font toAwtFont(TextRun descriptor) throws IOException, FontFormatException
	{
		int style = Font.PLAIN;
		if ((descriptor.getStyleFlags() & 1) != 0)
		{
			style |= Font.BOLD;
		}
		if ((descriptor.getStyleFlags() & 2) != 0)
		{
			style |= Font.ITALIC;
		}
		PageKey face = descriptor.getKey();
		if (face.isTrueType())
		{
			Font font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(face.getData()));
			return font.deriveFont(style, descriptor.getSize());
		}
		return new Font(face.getName(), style, 1).deriveFont(descriptor.getSize());
	}
	
	/**
	 * Gets TrueType data for a font program. Only a program that is TrueType already can be
	 * given back; converting other outlines needs a font engine this library does not have.
	 * @param fontData The font program
	 * @param glyphs Glyph selection; null for all glyphs
	 */
	public static byte[] toTrueType(byte[] fontData, byte[] glyphs)
	{
		if (fontData != null && fontData.length > 4 &&
				((fontData[0] == 0 && fontData[1] == 1 && fontData[2] == 0 && fontData[3] == 0) ||
				(fontData[0] == 't' && fontData[1] == 'r' && fontData[2] == 'u' && fontData[3] == 'e')))
		{
			return fontData.clone();
		}
		throw new UnsupportedOperationException("The font program is not TrueType and cannot be converted.");
	}
}
