package com.aspose.tex.internal.rendering;

import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.fonts.FontRegistry;

/**
 * Finds the fonts a document draws with among the installed fonts and the extra font folders.
 */
public final class FontManager
{
	private FontManager()
	{
	}
	
	/**
	 * Makes the font handle for a family.
	 * @param family The family name, e.g. "Times New Roman"
	 * @param size The size in points
	 * @param style AWT style bits (Font.BOLD, Font.ITALIC)
	 */
	public static TextRun createDescriptor(String family, float size, int style)
	{
		// Font.BOLD and Font.ITALIC are bits 1 and 2, the same bits as the style flags.
		return FontRegistry.getInstance().getFont(family, size, style);
	}
	
	/**
	 * Adds the fonts of the given folders to those that can be found.
	 */
	public static void addFontPaths(String[] folders)
	{
		FontRegistry.getInstance().addFolders(folders);
	}
}
