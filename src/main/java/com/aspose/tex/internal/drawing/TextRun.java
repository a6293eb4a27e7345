package com.aspose.tex.internal.drawing;

import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.fonts.PageKey;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A font handle for drawing text: a face, a size in points and style flags (bit 1 emboldens,
 * bit 2 slants). Text nodes hold it by reference, so {@link #replaceWith} swaps the font of every
 * node set in it.
 */
public class TextRun
{
	private String text;
	private float size;
	private int styleFlags;
	private PageKey face;
	
	public TextRun(float size, int styleFlags, PageKey face)
	{
		this(face.getName(), size, styleFlags, face);
	}
	
	/**
	 * A run named {@code text}, with the style flags the face was made for.
	 */
	public TextRun(String text, float size, PageKey face)
	{
		this(text, size, face.getStyle(), face);
	}
	
	private TextRun(String text, float size, int styleFlags, PageKey face)
	{
		this.text = text;
		this.size = size;
		this.styleFlags = styleFlags;
		this.face = face;
	}
	
	/**
	 * The name the run was made under.
	 */
	public String getText()
	{
		return text;
	}
	
	public float getSize()
	{
		return size;
	}
	
	public int getStyleFlags()
	{
		return styleFlags;
	}
	
	/**
	 * The face; runs of one face share it.
	 */
	public PageKey getKey()
	{
		return face;
	}
	
	/**
	 * The advance of a character in points.
	 */
	public float getCharWidth(char character)
	{
		return face.getAdvance(face.getGlyphIndex(character)) * size / face.getEmSize();
	}
	
	/**
	 * The advance width of a string and the font's height above the baseline, in points.
	 */
	public LineMetrics measure(String value)
	{
		float width = 0;
		for (int i = 0; i < value.length(); i++)
		{
			width += getCharWidth(value.charAt(i));
		}
		return new LineMetrics(width, face.getAscent() * size / face.getEmSize());
	}
	
	/**
	 * The height above the baseline in points.
	 */
	public float getAscent()
	{
		return face.getAscent() * size / face.getEmSize();
	}
	
	/**
	 * The depth below the baseline in points.
	 */
	public float getDescent()
	{
		return face.getDescent() * size / face.getEmSize();
	}
	
	/**
	 * Takes over the name, size, style and face of another run.
	 */
	public void replaceWith(TextRun other)
	{
		text = other.text;
		size = other.size;
		styleFlags = other.styleFlags;
		face = other.face;
	}
	
	/**
	 * The run's font as a Java2D font at the run's size: the face's TrueType data when it has
	 * some, else a font of the face's name; style bit 1 is bold, bit 2 italic.
	 */
	public Font toAwtFont()
	{
		PageKey key = getKey();
		Font base = null;
		if (key != null && key.isTrueType() && key.getData() != null)
		{
			try
			{
				base = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(key.getData()));
			}
			catch (FontFormatException | IOException e)
			{
				base = null;
			}
		}
		if (base == null)
		{
			base = new Font(key == null ? Font.SERIF : key.getName(), Font.PLAIN, 1);
		}
		return base.deriveFont(getStyleFlags() & (Font.BOLD | Font.ITALIC), getSize());
	}
}
