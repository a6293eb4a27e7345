package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the font utilities of the maker's font engine: edits of a {@link TrueTypeFont}'s
 * names and tables.
 */
public final class FontUtilities
{
	private FontUtilities()
	{
	}
	
	/**
	 * Sets a name of a name table; {@link #updateTables} writes it into the font.
	 */
	public static void setName(NameTable table, int nameId, String value)
	{
		table.setName(nameId, value);
	}
	
	/**
	 * Writes the font's style info into its OS/2 table and its names into its name table.
	 */
	public static void updateTables(TrueTypeFont font)
	{
		byte[] os2 = font.table("OS/2");
		if (os2 != null)
		{
			font.setOwnTable("OS/2", font.getFontInfo().writeTo(os2));
		}
		font.setOwnTable("name", font.getTables().getNameTable().toBytes());
	}
	
	/**
	 * Gives the target the source's copied tables (OS/2, name, hinting...) that it has not set
	 * itself.
	 */
	public static void copyTables(TrueTypeFont source, TrueTypeFont target)
	{
		for (String tag : TrueTypeFont.getCopiedTables())
		{
			byte[] data = source.table(tag);
			if (!target.hasOwnTable(tag) && data != null)
			{
				target.setOwnTable(tag, data);
			}
		}
	}
	
	/**
	 * The lowest code the font's encoding maps to a glyph of the font, 0 when none.
	 */
	public static long resolveCode(TrueTypeFont font, TrueTypeFont.Glyph glyph)
	{
		return font.getEncoding().findCode(font.indexOf(glyph));
	}
}
