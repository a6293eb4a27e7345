package com.aspose.tex.internal.fonts;

import com.aspose.tex.internal.drawing.TextRun;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.fontbox.util.autodetect.FontFileFinder;
import org.apache.pdfbox.io.RandomAccessReadBuffer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system font registry of the maker's font engine: finds an installed TrueType
 * font by family (FontBox's FontFileFinder lists the system font folders) and hands it out as a
 * text run. A missing family falls back to an installed serif font of the same weight, then to
 * any installed font.
 */
public class FontRegistry
{
	private static final FontRegistry INSTANCE = new FontRegistry();
	
	/** Font files by "family|bold". */
	private Map<String, byte[]> files;
	
	public static FontRegistry getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * @param family the family name, e.g. "Times New Roman"
	 * @param size the size in points
	 * @param style style flags; bit 1 asks for bold (emboldened when only a regular face exists)
	 */
	public synchronized TextRun getFont(String family, float size, int style)
	{
		if (files == null)
		{
			files = scan();
		}
		boolean bold = (style & 1) != 0;
		byte[] data = files.get(family.toLowerCase() + "|" + bold);
		boolean emboldened = false;
		if (data == null)
		{
			for (Map.Entry<String, byte[]> entry : files.entrySet())
			{
				if (entry.getKey().contains("serif") && !entry.getKey().contains("sans") && entry.getKey().endsWith("|" + bold))
				{
					data = entry.getValue();
					break;
				}
			}
		}
		if (data == null && bold)
		{
			data = files.get(family.toLowerCase() + "|false");
			emboldened = data != null;
		}
		if (data == null && !files.isEmpty())
		{
			data = files.values().iterator().next();
			emboldened = bold;
		}
		if (data == null)
		{
			throw new IllegalStateException("No TrueType font is installed.");
		}
		return new TextRun(family, size, new PageKey(data, family, (style & ~1) | (emboldened ? 1 : 0)));
	}
	
	private static Map<String, byte[]> scan()
	{
		Map<String, byte[]> result = new HashMap<String, byte[]>();
		for (URI uri : new FontFileFinder().find())
		{
			String path = uri.getPath();
			if (path == null || !path.toLowerCase().endsWith(".ttf"))
			{
				continue;
			}
			addFile(Paths.get(uri), result);
		}
		return result;
	}
	
	/**
	 * Adds the TrueType fonts of the given folders (not their subfolders); families already known
	 * keep their font.
	 */
	public synchronized void addFolders(String[] folders)
	{
		if (files == null)
		{
			files = scan();
		}
		for (String folder : folders)
		{
			File[] entries = new File(folder).listFiles();
			if (entries == null)
			{
				continue;
			}
			for (File entry : entries)
			{
				if (entry.isFile() && entry.getName().toLowerCase().endsWith(".ttf"))
				{
					addFile(entry.toPath(), files);
				}
			}
		}
	}
	
	/**
	 * Files a regular or bold TrueType font under "family|bold"; other files are skipped.
	 */
	private static void addFile(Path file, Map<String, byte[]> result)
	{
		try
		{
			byte[] data = Files.readAllBytes(file);
			TrueTypeFont font = new TTFParser().parse(new RandomAccessReadBuffer(data));
			try
			{
				if (font.getNaming() == null || font.getNaming().getFontFamily() == null)
				{
					return;
				}
				String subfamily = font.getNaming().getFontSubFamily();
				if (subfamily != null && !subfamily.equalsIgnoreCase("regular") && !subfamily.equalsIgnoreCase("book") && !subfamily.equalsIgnoreCase("bold"))
				{
					return;
				}
				boolean bold = subfamily != null && subfamily.equalsIgnoreCase("bold");
				result.putIfAbsent(font.getNaming().getFontFamily().toLowerCase() + "|" + bold, data);
			}
			finally
			{
				font.close();
			}
		}
		catch (IOException e)
		{
			// An unreadable font file is skipped.
		}
	}
}
