package com.aspose.tex.internal.fonts;

import com.aspose.tex.internal.io.OutputFile;

import org.apache.fontbox.ttf.TTFSubsetter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the font subsetter of the maker's font engine: collects the characters used with a
 * face and writes a font holding only their glyphs, through FontBox's TTFSubsetter. Only
 * TrueType programs are cut down; other programs are written whole.
 */
public class FontSubset
{
	/** The tables a subset keeps when it is not standalone (what a PDF embedding needs). */
	private static final String[] EMBED_TABLES = { "head", "hhea", "loca", "maxp", "cvt ", "prep", "glyf", "hmtx", "fpgm", "gasp", "cmap" };
	
	private final PageKey face;
	private final boolean wholeFont;
	private final Set<Integer> characters = new TreeSet<Integer>();
	
	/**
	 * @param face the face to cut down
	 * @param wholeFont true keeps every glyph, so the program is written unchanged
	 */
	public FontSubset(PageKey face, boolean wholeFont)
	{
		this.face = face;
		this.wholeFont = wholeFont;
	}
	
	public void addCharacter(char character)
	{
		characters.add((int) character);
	}
	
	/**
	 * Writes the subset font.
	 * 
	 * @param stream the target
	 * @param standalone true keeps all tables (a usable font file, names and post table
	 *            included); false keeps only the tables needed to draw the glyphs
	 */
	public void writeTo(OutputFile stream, boolean standalone)
	{
		byte[] bytes = face.getData();
		if (!wholeFont && face.isTrueType())
		{
			try
			{
				TTFSubsetter subsetter = standalone ? new TTFSubsetter(face.getTrueType()) : new TTFSubsetter(face.getTrueType(), Arrays.asList(EMBED_TABLES));
				for (int code : characters)
				{
					// The subset's Unicode cmap gets each code; a code found only through the symbol
					// range is added there.
					subsetter.add(face.getTrueType().getUnicodeCmapLookup(false).getGlyphId(code) != 0 ? code : 0xF000 | code);
				}
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				subsetter.writeToStream(buffer);
				bytes = buffer.toByteArray();
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		stream.write(bytes, 0, bytes.length);
	}
}
