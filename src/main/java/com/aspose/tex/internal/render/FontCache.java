package com.aspose.tex.internal.render;

import com.aspose.tex.internal.cache.FontInfo;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.fonts.PageKey;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Makes the faces of text runs known to AWT: the first lookup of a face registers its font
 * program with the local graphics environment; later lookups of the face reuse the result.
 */
public class FontCache
{
	private final Map<PageKey, FontInfo> fonts = new IdentityHashMap<PageKey, FontInfo>();
	
	/**
	 * The AWT name of the run's face.
	 * 
	 * @throws IllegalArgumentException when AWT cannot read the font program
	 */
	public synchronized FontInfo find(TextRun run)
	{
		PageKey face = run.getKey();
		FontInfo info = fonts.get(face);
		if (info == null)
		{
			byte[] data = face.getData();
			// PFB programs start with 0x80 0x01; anything else is read as TrueType/OpenType.
			int format = data.length > 1 && (data[0] & 0xFF) == 0x80 && data[1] == 1 ? Font.TYPE1_FONT : Font.TRUETYPE_FONT;
			try
			{
				Font font = Font.createFont(format, new ByteArrayInputStream(data));
				GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
				info = new FontInfo(font.getFontName());
			}
			catch (FontFormatException e)
			{
				throw new IllegalArgumentException("AWT cannot read the font " + face.getName() + ".", e);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			fonts.put(face, info);
		}
		return info;
	}
}
