package com.aspose.tex.internal.fonts;

import org.apache.fontbox.cff.CFFFont;
import org.apache.fontbox.encoding.Encoding;
import org.apache.fontbox.ttf.CmapSubtable;
import org.apache.fontbox.ttf.CmapTable;
import org.apache.fontbox.ttf.GlyphData;
import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.fontbox.type1.Type1Font;
import org.apache.pdfbox.io.RandomAccessReadBuffer;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the font face of the maker's font engine, which is not part of this project: one
 * loaded font program (TrueType, OpenType/CFF or Type 1 PFB), parsed with Apache FontBox. It maps
 * character codes to glyph indices and gives glyph outlines and advances in font units (y up).
 * Faces are compared by identity, so each can key a subset.
 */
public class PageKey
{
	private final byte[] data;
	private final String name;
	private final int style;
	private TrueTypeFont trueType;
	private CFFFont cff;
	private Type1Font type1;
	/** Type 1 glyph names by glyph index; index 0 is .notdef. */
	private List<String> type1Names;
	private CmapSubtable[] cmaps;
	
	/**
	 * Parses a font program.
	 * 
	 * @param data the font file bytes
	 * @param name the name the face was loaded under; null takes the font's own name
	 * @param style the style flags the face is used with (bit 1 emboldens, bit 2 slants)
	 */
	public PageKey(byte[] data, String name, int style)
	{
		this.data = data;
		this.style = style;
		try
		{
			String fontName;
			if (data.length > 2 && (data[0] & 0xFF) == 0x80 && data[1] == 1)
			{
				type1 = Type1Font.createWithPFB(data);
				type1Names = new ArrayList<String>();
				type1Names.add(".notdef");
				fontName = type1.getName();
			}
			else if (data.length > 4 && data[0] == 'O' && data[1] == 'T' && data[2] == 'T' && data[3] == 'O')
			{
				OpenTypeFont otf = new OTFParser().parse(new RandomAccessReadBuffer(data));
				trueType = otf;
				cff = otf.getCFF().getFont();
				fontName = otf.getName();
			}
			else
			{
				trueType = new TTFParser().parse(new RandomAccessReadBuffer(data));
				fontName = trueType.getName();
			}
			if (trueType != null)
			{
				CmapTable cmap = trueType.getCmap();
				cmaps = cmap == null ? new CmapSubtable[0] : new CmapSubtable[] { cmap.getSubtable(3, 1), cmap.getSubtable(3, 0), cmap.getSubtable(1, 0), cmap.getSubtable(0, 3), cmap.getSubtable(0, 4) };
			}
			this.name = name != null ? name : fontName;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException("Cannot read font " + name, e);
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getStyle()
	{
		return style;
	}
	
	/**
	 * The font program as loaded.
	 */
	public byte[] getData()
	{
		return data;
	}
	
	/**
	 * Every face here carries its own font program, so none is a built-in (program-less) font.
	 */
	public boolean isBuiltIn()
	{
		return false;
	}
	
	/**
	 * True for a TrueType program with glyf outlines, the one kind that can be subset.
	 */
	public boolean isTrueType()
	{
		return trueType != null && cff == null;
	}
	
	TrueTypeFont getTrueType()
	{
		return trueType;
	}
	
	/**
	 * Font units per em.
	 */
	public float getEmSize()
	{
		try
		{
			return type1 != null ? (float) (1 / type1.getFontMatrix().get(0).doubleValue()) : trueType.getUnitsPerEm();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * The height above the baseline, in font units.
	 */
	public float getAscent()
	{
		try
		{
			return type1 != null ? type1.getFontBBox().getUpperRightY() : trueType.getHorizontalHeader().getAscender();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * The depth below the baseline, in font units, as a positive number.
	 */
	public float getDescent()
	{
		try
		{
			return type1 != null ? -type1.getFontBBox().getLowerLeftY() : -trueType.getHorizontalHeader().getDescender();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * The glyph a character code maps to, 0 (.notdef) when there is none. TrueType cmaps are
	 * tried Windows Unicode first, then Windows symbol (also at 0xF000 + code), Mac Roman and
	 * Unicode; Type 1 uses the font's built-in encoding.
	 */
	public int getGlyphIndex(int code)
	{
		if (type1 != null)
		{
			Encoding encoding = type1.getEncoding();
			String glyphName = encoding == null ? null : encoding.getName(code);
			if (glyphName == null || ".notdef".equals(glyphName))
			{
				return 0;
			}
			int index = type1Names.indexOf(glyphName);
			if (index < 0)
			{
				type1Names.add(glyphName);
				index = type1Names.size() - 1;
			}
			return index;
		}
		for (CmapSubtable cmap : cmaps)
		{
			if (cmap == null)
			{
				continue;
			}
			int glyph = cmap.getGlyphId(code);
			if (glyph == 0 && cmap.getPlatformId() == 3 && cmap.getPlatformEncodingId() == 0)
			{
				glyph = cmap.getGlyphId(0xF000 | code);
			}
			if (glyph != 0)
			{
				return glyph;
			}
		}
		return 0;
	}
	
	/**
	 * The outline of a glyph in font units (y up), or null when the glyph draws nothing.
	 */
	public GeneralPath getGlyphOutline(int glyph)
	{
		try
		{
			if (type1 != null)
			{
				return type1.getPath(type1Names.get(glyph));
			}
			if (cff != null)
			{
				return cff.getType2CharString(glyph).getPath();
			}
			GlyphData data = trueType.getGlyph().getGlyph(glyph);
			return data == null ? null : data.getPath();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * The advance width of a glyph in font units.
	 */
	public float getAdvance(int glyph)
	{
		try
		{
			return type1 != null ? type1.getWidth(type1Names.get(glyph)) : trueType.getAdvanceWidth(glyph);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
