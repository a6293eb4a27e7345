package com.aspose.tex.internal.fonts;

import org.apache.fontbox.ttf.TTFTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the TrueType font of the maker's font engine: a list of glyphs drawn from one
 * parsed TrueType program (a {@link PageKey}), with a header and a cmap (encoding). A font opened
 * from a program holds all its glyphs in program order; a font derived by
 * {@link FontFactory#convert} gets glyphs and mappings added, and {@link #save} writes it as a
 * new TrueType program: glyf, loca, hmtx and a Windows Unicode cmap are rebuilt from the glyph
 * list and mappings, head, hhea, maxp and post are adjusted, and OS/2, name, cvt, fpgm, prep and
 * gasp are copied; tables indexed by glyph (kern, GSUB, GPOS...) are left out.
 */
public class TrueTypeFont
{
	/** The tables copied unchanged into a saved font. */
	private static final String[] COPIED_TABLES = { "OS/2", "name", "cvt ", "fpgm", "prep", "gasp" };
	
	private final PageKey face;
	/** The program's glyph index of each glyph, by index in this font. */
	private final List<Integer> glyphs = new ArrayList<Integer>();
	private final Header header;
	private final Encoding encoding;
	/** Tables set on the font itself (see {@link FontUtilities}), saved in place of the program's. */
	private final Map<String, byte[]> ownTables = new HashMap<String, byte[]>();
	private String fontName;
	private FontInfo fontInfo;
	private Tables tables;
	
	TrueTypeFont(PageKey face)
	{
		this.face = face;
		int count;
		try
		{
			count = face.getTrueType().getNumberOfGlyphs();
			header = new Header(tableBytes("head"));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		for (int i = 0; i < count; i++)
		{
			glyphs.add(i);
		}
		encoding = new Encoding(face);
	}
	
	/**
	 * A font drawing its glyphs from the source's program.
	 * 
	 * @param empty true keeps glyph 0 only and no mappings; false copies the source's glyphs and
	 *            mappings
	 */
	TrueTypeFont(TrueTypeFont source, boolean empty)
	{
		face = source.face;
		header = new Header(source.header.getProperties());
		if (empty)
		{
			glyphs.add(0);
			encoding = new Encoding(null);
		}
		else
		{
			glyphs.addAll(source.glyphs);
			encoding = new Encoding(source.encoding.face);
			encoding.mappings.putAll(source.encoding.mappings);
		}
	}
	
	public Header getHeader()
	{
		return header;
	}
	
	public Encoding getEncoding()
	{
		return encoding;
	}
	
	/**
	 * The ids of all glyphs, by index.
	 */
	public GlyphId[] getGlyphIds()
	{
		GlyphId[] ids = new GlyphId[glyphs.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = new NumericGlyphId(i);
		}
		return ids;
	}
	
	/**
	 * The font's name; the program's until set.
	 */
	public String getFontName()
	{
		return fontName != null ? fontName : face.getName();
	}
	
	public void setFontName(String value)
	{
		fontName = value;
	}
	
	public int getNumberOfGlyphs()
	{
		return glyphs.size();
	}
	
	/**
	 * The style info, read from the OS/2 table; {@link FontUtilities#updateTables} writes changes back.
	 */
	public FontInfo getFontInfo()
	{
		if (fontInfo == null)
		{
			fontInfo = new FontInfo(table("OS/2"));
		}
		return fontInfo;
	}
	
	public Tables getTables()
	{
		if (tables == null)
		{
			tables = new Tables();
		}
		return tables;
	}
	
	/**
	 * A table's data: the font's own if set, else the program's; null when neither has it.
	 */
	byte[] table(String tag)
	{
		try
		{
			return ownTables.containsKey(tag) ? ownTables.get(tag) : tableBytes(tag);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	boolean hasOwnTable(String tag)
	{
		return ownTables.containsKey(tag);
	}
	
	void setOwnTable(String tag, byte[] data)
	{
		ownTables.put(tag, data);
	}
	
	static String[] getCopiedTables()
	{
		return COPIED_TABLES;
	}
	
	public Glyph getGlyph(GlyphId id)
	{
		return new Glyph(face, glyphs.get((int) ((NumericGlyphId) id).getValue()));
	}
	
	/**
	 * The first index of a glyph in this font, -1 when it is not in it.
	 */
	int indexOf(Glyph glyph)
	{
		return glyph.face == face ? glyphs.indexOf(glyph.index) : -1;
	}
	
	int addGlyph(Glyph glyph)
	{
		if (glyph.face != face)
		{
			throw new IllegalArgumentException("The glyph is not from this font's program.");
		}
		glyphs.add(glyph.index);
		return glyphs.size() - 1;
	}
	
	/**
	 * Writes the font as a TrueType program.
	 */
	public void save(OutputStream stream)
	{
		try
		{
			Map<String, byte[]> tables = new TreeMap<String, byte[]>();
			int count = glyphs.size();
			for (String tag : COPIED_TABLES)
			{
				byte[] bytes = ownTables.containsKey(tag) ? ownTables.get(tag) : tableBytes(tag);
				if (bytes != null)
				{
					tables.put(tag, bytes);
				}
			}
			
			// glyf and loca (long offsets); composite glyphs get their components renumbered.
			Map<Integer, Integer> newIndices = new HashMap<Integer, Integer>();
			for (int i = count - 1; i >= 0; i--)
			{
				newIndices.put(glyphs.get(i), i);
			}
			byte[] glyf = tableBytes("glyf");
			long[] offsets = face.getTrueType().getIndexToLocation().getOffsets();
			ByteArrayOutputStream glyfOut = new ByteArrayOutputStream();
			ByteBuffer loca = ByteBuffer.allocate(4 * (count + 1));
			for (int glyph : glyphs)
			{
				loca.putInt(glyfOut.size());
				byte[] data = java.util.Arrays.copyOfRange(glyf, (int) offsets[glyph], (int) offsets[glyph + 1]);
				if (data.length > 0 && ByteBuffer.wrap(data).getShort(0) < 0)
				{
					renumberComponents(data, newIndices);
				}
				glyfOut.write(data);
				glyfOut.write(new byte[(4 - data.length % 4) % 4]);
			}
			loca.putInt(glyfOut.size());
			tables.put("glyf", glyfOut.toByteArray());
			tables.put("loca", loca.array());
			
			// hmtx with a full metric per glyph.
			ByteBuffer hmtx = ByteBuffer.allocate(4 * count);
			for (int glyph : glyphs)
			{
				hmtx.putShort((short) face.getTrueType().getHorizontalMetrics().getAdvanceWidth(glyph));
				hmtx.putShort((short) face.getTrueType().getHorizontalMetrics().getLeftSideBearing(glyph));
			}
			tables.put("hmtx", hmtx.array());
			
			byte[] hhea = tableBytes("hhea");
			ByteBuffer.wrap(hhea).putShort(34, (short) count);
			tables.put("hhea", hhea);
			byte[] maxp = tableBytes("maxp");
			ByteBuffer.wrap(maxp).putShort(4, (short) count);
			tables.put("maxp", maxp);
			byte[] post = tableBytes("post");
			if (post != null)
			{
				// Version 2: each glyph keeps the name it has in the program, as a string of its own.
				ByteBuffer index = ByteBuffer.allocate(34 + 2 * count).put(post, 0, 32).putShort((short) count);
				index.putInt(0, 0x00020000);
				ByteArrayOutputStream names = new ByteArrayOutputStream();
				for (int i = 0; i < count; i++)
				{
					String name = face.getTrueType().getPostScript().getName(glyphs.get(i));
					byte[] bytes = (name == null ? ".notdef" : name).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
					index.putShort((short) (258 + i));
					names.write(bytes.length);
					names.write(bytes);
				}
				ByteArrayOutputStream table = new ByteArrayOutputStream();
				table.write(index.array());
				names.writeTo(table);
				tables.put("post", table.toByteArray());
			}
			byte[] head = header.getProperties();
			ByteBuffer.wrap(head).putInt(8, 0).putShort(50, (short) 1);
			tables.put("head", head);
			tables.put("cmap", buildCmap());
			
			stream.write(writeFont(tables));
			stream.flush();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	private byte[] tableBytes(String tag) throws IOException
	{
		TTFTable table = face.getTrueType().getTableMap().get(tag);
		return table == null ? null : face.getTrueType().getTableBytes(table);
	}
	
	private static void renumberComponents(byte[] data, Map<Integer, Integer> newIndices)
	{
		ByteBuffer buffer = ByteBuffer.wrap(data);
		int position = 10;
		int flags;
		do
		{
			flags = buffer.getShort(position) & 0xFFFF;
			int component = buffer.getShort(position + 2) & 0xFFFF;
			Integer index = newIndices.get(component);
			if (index == null)
			{
				throw new IllegalStateException("Composite glyph component " + component + " is not in the font.");
			}
			buffer.putShort(position + 2, (short) (int) index);
			position += 4 + ((flags & 0x0001) != 0 ? 4 : 2);
			if ((flags & 0x0008) != 0)
			{
				position += 2;
			}
			else if ((flags & 0x0040) != 0)
			{
				position += 4;
			}
			else if ((flags & 0x0080) != 0)
			{
				position += 8;
			}
		}
		while ((flags & 0x0020) != 0);
	}
	
	/**
	 * A cmap with one Windows Unicode (3,1) format 4 subtable holding the mappings; runs of
	 * consecutive codes on consecutive glyphs share a segment.
	 */
	private byte[] buildCmap()
	{
		List<int[]> segments = new ArrayList<int[]>();
		for (Map.Entry<Character, Integer> mapping : encoding.mappings.entrySet())
		{
			int code = mapping.getKey();
			int glyph = mapping.getValue();
			int[] last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
			if (last != null && code == last[1] + 1 && glyph - code == last[2] && code != 0xFFFF)
			{
				last[1] = code;
			}
			else if (code != 0xFFFF)
			{
				segments.add(new int[] { code, code, glyph - code });
			}
		}
		segments.add(new int[] { 0xFFFF, 0xFFFF, 1 });
		int segCount = segments.size();
		int searchRange = 2 * Integer.highestOneBit(segCount);
		int length = 16 + 8 * segCount;
		ByteBuffer cmap = ByteBuffer.allocate(12 + length);
		cmap.putShort((short) 0).putShort((short) 1);
		cmap.putShort((short) 3).putShort((short) 1).putInt(12);
		cmap.putShort((short) 4).putShort((short) length).putShort((short) 0);
		cmap.putShort((short) (2 * segCount)).putShort((short) searchRange);
		cmap.putShort((short) (31 - Integer.numberOfLeadingZeros(searchRange / 2))).putShort((short) (2 * segCount - searchRange));
		for (int[] segment : segments)
		{
			cmap.putShort((short) segment[1]);
		}
		cmap.putShort((short) 0);
		for (int[] segment : segments)
		{
			cmap.putShort((short) segment[0]);
		}
		for (int[] segment : segments)
		{
			cmap.putShort((short) segment[2]);
		}
		for (int i = 0; i < segCount; i++)
		{
			cmap.putShort((short) 0);
		}
		return cmap.array();
	}
	
	/**
	 * The sfnt file: offset table, table directory sorted by tag, tables padded to 4 bytes, and the
	 * head checksum adjustment.
	 */
	private static byte[] writeFont(Map<String, byte[]> tables)
	{
		int count = tables.size();
		int searchRange = 16 * Integer.highestOneBit(count);
		int size = 12 + 16 * count;
		for (byte[] table : tables.values())
		{
			size += (table.length + 3) & ~3;
		}
		ByteBuffer font = ByteBuffer.allocate(size);
		font.putInt(0x00010000).putShort((short) count).putShort((short) searchRange);
		font.putShort((short) (31 - Integer.numberOfLeadingZeros(searchRange / 16))).putShort((short) (16 * count - searchRange));
		int offset = 12 + 16 * count;
		int headOffset = 0;
		for (Map.Entry<String, byte[]> table : tables.entrySet())
		{
			byte[] data = table.getValue();
			font.put(table.getKey().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
			font.putInt((int) checksum(data, 0, data.length)).putInt(offset).putInt(data.length);
			font.put(offset, data);
			if (table.getKey().equals("head"))
			{
				headOffset = offset;
			}
			offset += (data.length + 3) & ~3;
		}
		byte[] bytes = font.array();
		font.putInt(headOffset + 8, (int) (0xB1B0AFBAL - checksum(bytes, 0, bytes.length)));
		return bytes;
	}
	
	private static long checksum(byte[] data, int offset, int length)
	{
		long sum = 0;
		for (int i = 0; i < length; i += 4)
		{
			long word = 0;
			for (int j = 0; j < 4; j++)
			{
				word = word << 8 | (i + j < length ? data[offset + i + j] & 0xFF : 0);
			}
			sum += word;
		}
		return sum & 0xFFFFFFFFL;
	}
	
	/**
	 * The font header: the head table, whose checksum adjustment and loca format are set on save.
	 */
	public static class Header
	{
		private byte[] properties;
		
		Header(byte[] properties)
		{
			this.properties = properties.clone();
		}
		
		public byte[] getProperties()
		{
			return properties.clone();
		}
		
		public void setProperties(byte[] properties)
		{
			this.properties = properties.clone();
		}
	}
	
	/**
	 * The font's cmap: added mappings, then (for an opened font) the program's own cmap, looked up
	 * like {@link PageKey#getGlyphIndex}. Unmapped codes give {@link NumericGlyphId#getEmpty()}.
	 */
	public static class Encoding
	{
		private final PageKey face;
		private final Map<Character, Integer> mappings = new TreeMap<Character, Integer>();
		
		Encoding(PageKey face)
		{
			this.face = face;
		}
		
		public GlyphId getGlyphId(char code)
		{
			Integer glyph = mappings.get(code);
			return new NumericGlyphId(glyph != null ? glyph : face != null ? face.getGlyphIndex(code) : 0);
		}
		
		public void addMapping(int glyphIndex, char code)
		{
			mappings.put(code, glyphIndex);
		}
		
		public void mapGlyphToChar(long glyphIndex, char code)
		{
			mappings.put(code, (int) glyphIndex);
		}
		
		public void mapCodeToGlyph(long code, long glyphIndex)
		{
			mappings.put((char) code, (int) glyphIndex);
		}
		
		/**
		 * The lowest code mapped to a glyph, 0 when none is.
		 */
		long findCode(int glyphIndex)
		{
			for (Map.Entry<Character, Integer> mapping : mappings.entrySet())
			{
				if (mapping.getValue() == glyphIndex)
				{
					return mapping.getKey();
				}
			}
			return 0;
		}
	}
	
	/**
	 * One glyph of a TrueType program, by the program's glyph index.
	 */
	public static class Glyph
	{
		private final PageKey face;
		private final int index;
		
		Glyph(PageKey face, int index)
		{
			this.face = face;
			this.index = index;
		}
	}
	
	/**
	 * The OS/2 style info: weight and width class, slant (0 upright, 1 italic, 2 oblique, from
	 * fsSelection), family class and PANOSE bytes.
	 */
	public static class FontInfo
	{
		private int weight;
		private int width;
		private int slant;
		private int familyClass;
		private byte[] panose = new byte[10];
		
		FontInfo(byte[] os2)
		{
			if (os2 != null && os2.length >= 64)
			{
				ByteBuffer buffer = ByteBuffer.wrap(os2);
				weight = buffer.getShort(4) & 0xFFFF;
				width = buffer.getShort(6) & 0xFFFF;
				familyClass = buffer.getShort(30);
				System.arraycopy(os2, 32, panose, 0, 10);
				int selection = buffer.getShort(62) & 0xFFFF;
				slant = (selection & 0x0001) != 0 ? 1 : (selection & 0x0200) != 0 ? 2 : 0;
			}
		}
		
		/**
		 * A copy of an OS/2 table with this info written in.
		 */
		byte[] writeTo(byte[] os2)
		{
			byte[] result = os2.clone();
			if (result.length < 64)
			{
				return result;
			}
			ByteBuffer buffer = ByteBuffer.wrap(result);
			buffer.putShort(4, (short) weight).putShort(6, (short) width).putShort(30, (short) familyClass);
			System.arraycopy(panose, 0, result, 32, 10);
			int selection = buffer.getShort(62) & ~0x0201 & 0xFFFF;
			selection |= slant == 1 ? 0x0001 : slant == 2 ? 0x0200 : 0;
			buffer.putShort(62, (short) selection);
			return result;
		}
		
		public int getWeight()
		{
			return weight;
		}
		
		public void setWeight(int value)
		{
			weight = value;
		}
		
		public int getWidth()
		{
			return width;
		}
		
		public void setWidth(int value)
		{
			width = value;
		}
		
		public int getSlant()
		{
			return slant;
		}
		
		public void setSlant(int value)
		{
			slant = value;
		}
		
		public int getFamilyClass()
		{
			return familyClass;
		}
		
		public void setFamilyClass(int value)
		{
			familyClass = value;
		}
		
		public byte[] getPanose()
		{
			return panose.clone();
		}
		
		public void setPanose(byte[] value)
		{
			panose = value.clone();
		}
	}
	
	/**
	 * The font's tables that can be read or edited one by one.
	 */
	public class Tables
	{
		private NameTable nameTable;
		
		public NameTable getNameTable()
		{
			if (nameTable == null)
			{
				try
				{
					nameTable = new NameTable(face.getTrueType().getNaming());
				}
				catch (IOException e)
				{
					throw new UncheckedIOException(e);
				}
			}
			return nameTable;
		}
		
		public CmapTable getCmapTable()
		{
			return new CmapTable();
		}
		
		public MaxpTable getMaxpTable()
		{
			return new MaxpTable();
		}
	}
	
	/**
	 * The program's cmap.
	 */
	public class CmapTable
	{
		/**
		 * The Unicode subtable (Windows Unicode, else Unicode platform), or null when the program
		 * has none.
		 */
		public CharacterMap getUnicodeMapping()
		{
			try
			{
				org.apache.fontbox.ttf.CmapTable cmap = face.getTrueType().getCmap();
				if (cmap == null)
				{
					return null;
				}
				org.apache.fontbox.ttf.CmapSubtable unicode = cmap.getSubtable(3, 1);
				if (unicode == null)
				{
					unicode = cmap.getSubtable(0, 3);
				}
				if (unicode == null)
				{
					unicode = cmap.getSubtable(0, 4);
				}
				return unicode == null ? null : new CharacterMap(unicode, face.getTrueType().getNumberOfGlyphs());
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}
	
	/**
	 * The glyph count of the font.
	 */
	public class MaxpTable
	{
		public int getNumGlyphs()
		{
			return glyphs.size();
		}
	}
}
